/*
 * Stand-in for Readium's navigator, a renderer that is not rebuilt here: the type of a reader's
 * navigator.
 */
package org.readium.r2.navigator

interface Navigator
