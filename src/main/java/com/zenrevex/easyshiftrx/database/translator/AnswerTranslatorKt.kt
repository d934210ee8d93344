/*
 * Groups each AnswerType into a storage kind (ReducedAnswerType) and offers is* checks over it.
 * AnswerTranslator uses these to choose an answer's database column.
 */
package com.zenrevex.easyshiftrx.database.translator

import com.zenrevex.easyshiftrx.api.models.enums.AnswerType
import com.zenrevex.easyshiftrx.api.network.ApiProvider

/**
 * Evaluated on every call, so MultipleSelect and MultipleChoice follow the current
 * ApiProvider.usingDeprecatedApi value. If the flag changes between storing and reading, an answer
 * is looked up in a different column.
 */
internal fun AnswerType.reduced() =
    when (this) {
        AnswerType.Date,
        AnswerType.OpenEnded -> {
            ReducedAnswerType.String
        }
        AnswerType.YesNo,
        AnswerType.Looped -> {
            ReducedAnswerType.Boolean
        }
        // Deprecated API: a list of strings. Otherwise: a list of ints.
        AnswerType.MultipleSelect -> {
            if (ApiProvider.usingDeprecatedApi) {
                ReducedAnswerType.StringList
            } else {
                ReducedAnswerType.IntList
            }
        }
        // Deprecated API: a string. Otherwise: a number.
        AnswerType.MultipleChoice -> {
            if (ApiProvider.usingDeprecatedApi) {
                ReducedAnswerType.String
            } else {
                ReducedAnswerType.Numeric
            }
        }
        AnswerType.Numeric,
        AnswerType.Scalar -> {
            ReducedAnswerType.Numeric
        }
        AnswerType.Photo -> {
            ReducedAnswerType.Photo
        }
    }

/**
 * Each is* property calls reduced() again, so one answer may evaluate the mapping several times.
 */
internal val AnswerType.isBoolean: Boolean
    get() = reduced() == ReducedAnswerType.Boolean

internal val AnswerType.isIntList: Boolean
    get() = reduced() == ReducedAnswerType.IntList

internal val AnswerType.isNumeric: Boolean
    get() = reduced() == ReducedAnswerType.Numeric

internal val AnswerType.isString: Boolean
    get() = reduced() == ReducedAnswerType.String

internal val AnswerType.isStringList: Boolean
    get() = reduced() == ReducedAnswerType.StringList
