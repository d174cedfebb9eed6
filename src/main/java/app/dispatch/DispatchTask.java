/*
 * Bundles an integer kind and up to three objects into a Runnable so an action can be queued now
 * and performed later. run() switches on kind, casts target, payload and extra to the types that
 * branch expects, and calls into them. Kind 0 sends a transport event through the scheduler's
 * backend registry and reports the outcome to a callback. Kinds 1 and 4 rebuild a period queue
 * tracker from a list of periods. Other kinds forward errors, media-load data or format changes to
 * analytics listeners, sync a surface, initialize a player view, load emoji fonts, or pass the
 * objects to static methods; a mismatched cast fails only when run executes.
 */
package app.dispatch;

import activity.HostActivity;

import adload.AdLoadCallback;

import analytics.AnalyticsCollector;
import analytics.EventTime;
import analytics.FormatChangedEvent;
import analytics.PeriodEventDispatcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Pair;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceView;
import android.view.View;

import backend.TransportBackend;

import callback.ScheduleCallback;

import com.applovin.impl.b1_2;
import com.applovin.impl.b8;
import com.applovin.impl.g5_2;
import com.applovin.impl.j4_2;
import com.applovin.impl.l2_2;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.r0;
import com.applovin.impl.t4_2;
import com.applovin.impl.u4_2;
import com.applovin.impl.v0_2;
import com.applovin.impl.v3;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinPostbackListener;
import com.facebook.react.bridge.Promise;
import com.google.common.collect.J_2;
import com.google.common.collect.O_2;
import com.google.common.collect.s0_2;
import com.microsoft.clarity.ClarityConfig;
import com.microsoft.clarity.a.I_2;
import com.microsoft.clarity.reactnative.ClarityModule;

import compat.SurfaceCompat;

import emoji.FontMetadataLoader;
import emoji.FontRequestConfig;
import emoji.LoadCallback;

import errors.ErrorDispatcher;
import errors.ErrorListener;

import exoanalytics.ExoAnalyticsCollector;

import exoerrors.ExoErrorDispatcher;
import exoerrors.ExoErrorListener;

import exoplayer.ExoPeriod;
import exoplayer.ExoPlayer;
import exoplayer.ExoPlayerBase;
import exoplayer.ExoPlayerEventHandler;

import exosource.ExoMediaLoadData;
import exosource.ExoPeriodId;

import graphics.Transactions;

import guard.Guard;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import media.PlaybackSource;

import persistence.EventStore;

import playback.ComponentListener;
import playback.ListenerHolder;
import playback.PlayerEventHandler;
import playback.PlayerImpl;
import playback.ReuseEvaluation;

import player.Format;
import player.Period;
import player.Player;

import queue.PeriodQueueTracker;

import relay.EventRelay;
import relay.FontLoadTask;
import relay.FormatRelay;

import source.MediaLoadData;
import source.PeriodId;
import source.SourceEventListener;

import surface.SurfaceSyncer;
import surface.SyncGroups;

import tasks.CallbackTask;

import transport.TransportContext;
import transport.TransportEvent;

import upload.UploadBackend;

import util.Assertions;

import videoview.PipModeListener;
import videoview.ReactExoplayerView;
import videoview.UserLeaveHintListener;

// Runs one of several deferred actions, chosen by kind, on the held objects.
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 28 have their own cases, and any other value,
     * including a negative one, takes the default branch.
     */
    public final int kind;
    /**
     * The object the chosen action works on; its required type depends entirely on kind.
     */
    public final Object target;
    /**
     * payload and extra are the action's arguments, and nothing checks their types at
     * construction, so a wrong pairing with kind surfaces as a ClassCastException inside run().
     */
    public final Object payload;
    public final Object extra;
    /** Told the outcome of a kind-0 task; null for tasks built with the other constructor. */
    private ScheduleCallback callback;

    /**
     * Leaves callback null, so this constructor suits every kind except 0, whose branch reports
     * its outcome through callback.
     */
    public DispatchTask(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Always builds a kind-0 task, with the scheduler as target, the context as payload and the
     * event as extra. The callback is told the outcome when the task runs.
     */
    public DispatchTask(EventScheduler scheduler, TransportContext context, ScheduleCallback callback, TransportEvent event) {
        this.kind = 0;
        this.target = scheduler;
        this.payload = context;
        this.extra = event;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TransportContext context = (TransportContext) this.payload;
                String backendName = context.backendName;
                TransportEvent event = (TransportEvent) this.extra;
                EventScheduler scheduler = (EventScheduler) this.target;
                // These getClass() calls act only as null checks: a null object throws
                // NullPointerException here, before any work is done.
                scheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                // Exceptions from the lookup, decoration or guarded run are logged as warnings and
                // handed to the callback, not rethrown.
                try {
                    TransportBackend backend = scheduler.backendRegistry.get(backendName);
                    // An unregistered backend name logs a warning and hands the callback an error.
                    // The event is dropped and no task is run.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        callback.onSchedule(new IllegalArgumentException(message));
                    } else {
                        // Only the decorated event is scheduled; the original event is not used
                        // after this point.
                        TransportEvent decorated = ((UploadBackend) backend).decorate(event);
                        Guard guard = scheduler.guard;
                        EventTask task = new EventTask(scheduler, context, decorated, 0);
                        ((EventStore) guard).runGuarded(task);
                        // A null argument tells the callback that scheduling succeeded, and it is
                        // reached only if runGuarded returns without throwing.
                        callback.onSchedule(null);
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    callback.onSchedule(e);
                }
                return;
            }
            case 1: {
                PlayerEventHandler handler = (PlayerEventHandler) this.target;
                handler.getClass();
                // The period list comes from payload and becomes the tracker's new queue through
                // O_2.j.
                s0_2 periods = ((J_2) this.payload).h();
                AnalyticsCollector analytics = handler.analytics;
                Player player = analytics.player;
                player.getClass();
                PeriodQueueTracker tracker = analytics.queueTracker;
                tracker.getClass();
                tracker.queue = O_2.j(periods);
                // The playing and reading periods change only for a non-empty list; an empty list
                // leaves their old values. For example, periods [p0, p1] set playingPeriod to p0
                // and readingPeriod to extra.
                if (!periods.isEmpty()) {
                    tracker.playingPeriod = (PeriodId) periods.get(0);
                    PeriodId readingPeriod = (PeriodId) this.extra;
                    readingPeriod.getClass();
                    tracker.readingPeriod = readingPeriod;
                }

                // currentPeriod is derived only while it is unset, using the player, the new
                // queue, the playing period and the tracker's period.
                if ((PeriodId) tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(player, (O_2) tracker.queue,
                            (PeriodId) tracker.playingPeriod, (Period) tracker.period);
                }

                // The update runs after the queue and period fields are assigned, so it sees the
                // new values.
                tracker.update(player.getCurrentTimeline());
                return;
            }
            case 2: {
                // target must be an EventRelay whose holder's listener is an AnalyticsCollector.
                // payload is a Pair of window index and period id, and extra is the exception.
                AnalyticsCollector analytics =
                        (AnalyticsCollector) ((ListenerHolder) ((EventRelay) this.target).target).eventListener;
                Pair pair = (Pair) this.payload;
                analytics.onSessionError((Integer) pair.first, (PeriodId) pair.second, (Exception) this.extra);
                return;
            }
            case 3: {
                EventRelay relay = (EventRelay) this.target;
                relay.getClass();
                PlayerImpl player = ((ComponentListener) relay.target).player;
                player.getClass();
                AnalyticsCollector analytics = player.analytics;
                EventTime eventTime = analytics.currentEventTime();
                // Sends event id 1009 with a trailing 1. Kind 16 sends the same event type as id
                // 1017 with a trailing 0 and also stores the format on the player.
                analytics.sendEvent(eventTime, 1009,
                        new FormatChangedEvent(eventTime, (Format) this.payload, (ReuseEvaluation) this.extra, 1));
                return;
            }
            case 4: {
                // Same steps as kind 1, but with the Exo types, findExoCurrentPeriod, and
                // updateExo over the player's current timeline.
                ExoPlayerEventHandler handler = (ExoPlayerEventHandler) this.target;
                handler.getClass();
                s0_2 periods = ((J_2) this.payload).h();
                ExoAnalyticsCollector analytics = handler.analytics;
                ExoPlayer player = analytics.player;
                player.getClass();
                PeriodQueueTracker tracker = analytics.queueTracker;
                tracker.getClass();
                tracker.queue = O_2.j(periods);
                if (!periods.isEmpty()) {
                    tracker.playingPeriod = (ExoPeriodId) periods.get(0);
                    ExoPeriodId readingPeriod = (ExoPeriodId) this.extra;
                    readingPeriod.getClass();
                    tracker.readingPeriod = readingPeriod;
                }

                if ((ExoPeriodId) tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findExoCurrentPeriod(player, (O_2) tracker.queue,
                            (ExoPeriodId) tracker.playingPeriod, (ExoPeriod) tracker.period);
                }

                tracker.updateExo(((ExoPlayerBase) player).currentTimeline());
                return;
            }
            case 5: {
                // Same shape as kind 2, but the listener receives media-load data instead of an
                // error.
                ExoAnalyticsCollector analytics =
                        (ExoAnalyticsCollector) ((ListenerHolder) ((EventRelay) this.target).target).eventListener;
                Pair pair = (Pair) this.payload;
                analytics.onMediaData((Integer) pair.first, (ExoPeriodId) pair.second, (ExoMediaLoadData) this.extra);
                return;
            }
            case 6: {
                // Same as kind 2, with the Exo listener and period id types.
                ExoAnalyticsCollector analytics =
                        (ExoAnalyticsCollector) ((ListenerHolder) ((EventRelay) this.target).target).eventListener;
                Pair pair = (Pair) this.payload;
                analytics.onSessionError((Integer) pair.first, (ExoPeriodId) pair.second, (Exception) this.extra);
                return;
            }
            case 7: {
                // Here and in every branch below that calls a static method, the arguments are
                // passed as target, payload and extra, in that order.
                ClarityConfig config = (ClarityConfig) this.payload;
                com.microsoft.clarity.k.d_2 callback = (com.microsoft.clarity.k.d_2) this.extra;
                I_2.a((Application) this.target, config, callback);
                return;
            }
            case 8: {
                // The window index and period id come from the dispatcher, while the listener and
                // the error come from payload and extra.
                ErrorDispatcher dispatcher = (ErrorDispatcher) this.target;
                int windowIndex = dispatcher.windowIndex;
                ErrorListener listener = (ErrorListener) this.payload;
                Exception error = (Exception) this.extra;
                listener.onError(windowIndex, dispatcher.periodId, error);
                return;
            }
            case 9: {
                SurfaceSyncer syncer = (SurfaceSyncer) this.target;
                syncer.getClass();
                // When the view has no root surface control, nothing else in this branch runs,
                // including the runnable in extra.
                AttachedSurfaceControl rootSurfaceControl = ((SurfaceView) this.payload).getRootSurfaceControl();
                if (rootSurfaceControl != null) {
                    // The new sync group is stored on the syncer before add is checked. checkState
                    // throws if add returns false, and then the runnable does not run.
                    Assertions.checkState(
                            (syncer.syncGroup = SyncGroups.create()).add(rootSurfaceControl, new CallbackTask(1)));
                    ((Runnable) this.extra).run();
                    SurfaceCompat.applyTransactionOnDraw(rootSurfaceControl, Transactions.create());
                }

                return;
            }
            case 10: {
                Function1 onResult = (Function1) this.payload;
                Function0 onDone = (Function0) this.extra;
                com.microsoft.clarity.g.b0_2.b((Function0) this.target, onResult, onDone);
                return;
            }
            case 11: {
                // Same as kind 8, with the Exo dispatcher and listener types.
                ExoErrorDispatcher dispatcher = (ExoErrorDispatcher) this.target;
                int windowIndex = dispatcher.windowIndex;
                ExoErrorListener listener = (ExoErrorListener) this.payload;
                Exception error = (Exception) this.extra;
                listener.onError(windowIndex, dispatcher.periodId, error);
                return;
            }
            case 12: {
                HostActivity activity = (HostActivity) this.target;
                // Both listeners are removed: payload must be the picture-in-picture listener and
                // extra the user-leave-hint listener.
                activity.removeOnPictureInPictureModeChangedListener((PipModeListener) this.payload);
                activity.removeOnUserLeaveHintListener((UserLeaveHintListener) this.extra);
                return;
            }
            case 13: {
                ReactExoplayerView view = (ReactExoplayerView) this.target;
                boolean initialized = view.initialized;
                PlaybackSource source = (PlaybackSource) this.payload;
                // The player is initialized when the view has not been initialized yet, or when
                // the source is a different object from the current one; passing the same source
                // object to an initialized view does nothing.
                if (!initialized || source != view.currentSource) {
                    try {
                        // On failure, the failure flag is set on the view in extra, while the
                        // error event goes out through target's emitter with code 1001; the
                        // exception is not rethrown.
                        view.initializePlayer(source);
                    } catch (Exception e) {
                        ((ReactExoplayerView) this.extra).initFailed = true;
                        com.bumptech.glide.c_2.h("ReactExoplayerView", "Failed to initialize Player! 1");
                        com.bumptech.glide.c_2.h("ReactExoplayerView", e.toString());
                        e.printStackTrace();
                        view.eventEmitter.onError.invoke(e.toString(), e, "1001");
                    }
                }

                return;
            }
            case 14: {
                // Mirrors kind 5, but reads the window index and period id from the dispatcher,
                // and the listener and data from payload and extra.
                PeriodEventDispatcher dispatcher = (PeriodEventDispatcher) this.target;
                int windowIndex = dispatcher.windowIndex;
                SourceEventListener listener = (SourceEventListener) this.payload;
                MediaLoadData data = (MediaLoadData) this.extra;
                listener.onMediaData(windowIndex, (PeriodId) dispatcher.periodId, data);
                return;
            }
            case 15: {
                ClarityConfig config = (ClarityConfig) this.extra;
                ClarityModule.b((Promise) this.target, (ClarityModule) this.payload, config);
                return;
            }
            case 16: {
                FormatRelay relay = (FormatRelay) this.target;
                relay.getClass();
                PlayerImpl player = ((ComponentListener) relay.target).player;
                // The payload format is stored as the player's input format before the event is
                // built from it.
                Format format = player.inputFormat = (Format) this.payload;
                AnalyticsCollector analytics = player.analytics;
                EventTime eventTime = analytics.currentEventTime();
                analytics.sendEvent(eventTime, 1017,
                        new FormatChangedEvent(eventTime, format, (ReuseEvaluation) this.extra, 0));
                return;
            }
            case 17: {
                FontLoadTask task = (FontLoadTask) this.target;
                com.bumptech.glide.c_2 callback = (com.bumptech.glide.c_2) this.payload;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.extra;
                task.getClass();
                // Any failure, including a missing font config, goes to callback.u and shuts the
                // executor down. On success the executor keeps running for the loader.
                try {
                    FontRequestConfig config = androidx.work.D_2.j((Context) task.context);
                    // A null config is turned into a RuntimeException so it takes the same failure
                    // path as any other error.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }

                    FontMetadataLoader loader = (FontMetadataLoader) config.loader;
                    // The executor is assigned under the loader's lock, so code that synchronizes
                    // on that lock sees it.
                    synchronized (loader.lock) {
                        loader.executor = executor;
                    }
                    // The load callback receives the same executor that was handed to the loader.
                    config.loader.load(new LoadCallback(callback, executor));
                } catch (Throwable e) {
                    callback.u(e);
                    executor.shutdown();
                }
                return;
            }
            case 18: {
                String value = (String) this.extra;
                com.applovin.impl.adview.a_2.m((com.applovin.impl.adview.a_2) this.target, (String) this.payload, value);
                return;
            }
            case 19: {
                AdLoadCallback callback = (AdLoadCallback) this.extra;
                b1_2.a((b1_2) this.target, (com.applovin.impl.sdk.ad.b_2) this.payload, callback);
                return;
            }
            case 20: {
                AdLoadCallback callback = (AdLoadCallback) this.extra;
                // Differs from kind 19 only in that payload is a List and method b is called
                // instead of a.
                b1_2.b((b1_2) this.target, (List) this.payload, callback);
                return;
            }
            case 21: {
                AppLovinPostbackListener listener = (AppLovinPostbackListener) this.extra;
                // Kind 27 has the same shape, with the network-package types and method e.
                b8.e((b8) this.target, (com.applovin.impl.sdk.network.e_2) this.payload, listener);
                return;
            }
            case 22: {
                t4_2.a_2 listener = (t4_2.a_2) this.extra;
                g5_2.e((g5_2) this.target, (u4_2) this.payload, listener);
                return;
            }
            case 23: {
                j4_2.b_2 listener = (j4_2.b_2) this.extra;
                j4_2.d((j4_2) this.target, (Executor) this.payload, listener);
                return;
            }
            case 24: {
                MaxAd ad = (MaxAd) this.extra;
                // Here the target is cast to the listener type itself, and the ad comes from
                // extra.
                l2_2.B((MaxAdReviewListener) this.target, (String) this.payload, ad);
                return;
            }
            case 25: {
                com.applovin.impl.mediation.d_2.b_2 ad = (com.applovin.impl.mediation.d_2.b_2) this.extra;
                MaxAdViewImpl.b((MaxAdViewImpl) this.target, (com.applovin.impl.mediation.ads.a_2.a_3) this.payload, ad);
                return;
            }
            case 26: {
                MaxError error = (MaxError) this.extra;
                // b_2.a is called with target, payload and extra in the usual order.
                MaxFullscreenAdImpl.b_2.a((MaxFullscreenAdImpl.b_2) this.target, (String) this.payload, error);
                return;
            }
            case 27: {
                AppLovinPostbackListener listener = (AppLovinPostbackListener) this.extra;
                com.applovin.impl.sdk.network.b_2.e((com.applovin.impl.sdk.network.b_2) this.target,
                        (com.applovin.impl.sdk.network.d_2) this.payload, listener);
                return;
            }
            case 28: {
                Activity activity = (Activity) this.extra;
                // extra must be an Activity for this kind.
                v0_2.b((v0_2) this.target, (r0) this.payload, activity);
                return;
            }
            default: {
                // Any kind outside 0 to 28 lands here, so target must be a v3, payload a View and
                // extra a List.
                List views = (List) this.extra;
                v3.b((v3) this.target, (View) this.payload, views);
                return;
            }
        }
    }
}
