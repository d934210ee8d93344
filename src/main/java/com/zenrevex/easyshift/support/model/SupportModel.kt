package com.zenrevex.easyshift.support.model

/** The support topics the support page offers, as support/support.json serves them. */
data class SupportModel(val categories: List<Category> = emptyList())

/** A support topic and its frequent questions. */
data class Category(val name: String = "", val questions: List<Question> = emptyList())

/** A frequent question and its answer. */
data class Question(val question: String = "", val answer: String = "")
