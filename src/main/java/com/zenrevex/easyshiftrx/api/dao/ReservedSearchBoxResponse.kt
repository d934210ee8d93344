/*
 * Holds an optional SearchBoxResponse, null unless one is passed.
 */
package com.zenrevex.easyshiftrx.api.dao

import com.zenrevex.easyshiftrx.api.responses.SearchBoxResponse

class ReservedSearchBoxResponse(
        val shifts: SearchBoxResponse? = null
)
