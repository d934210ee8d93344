/*
 * Lists six reduced answer kinds, from Boolean and String through Photo.
 */
package com.zenrevex.easyshiftrx.database.translator

enum class ReducedAnswerType {
    Boolean,
    String,
    StringList,
    IntList,
    Numeric,
    Photo;
}
