/*
 * Common Exception base, so API, network and OAuth errors can be caught together.
 */
package com.zenrevex.easyshiftrx.api.network.errors

abstract class EasyShiftError : Exception()
