/*
 * Restores a Boolean as true after unparceling, writing nothing to the parcel.
 */
package com.zenrevex.easyshift.survey.submit

object IsLoadingParceler : ConstantParceler<Boolean>(true)
