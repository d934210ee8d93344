/*
 * Splits a question's promptHtml into ordered sections. Each section is a one-entry map holding
 * either "text" HTML or an "image" URL taken from an img tag's src.
 */
@file:JvmName("QuestionFragmentKt")

package com.zenrevex.easyshift.survey.question

import com.zenrevex.easyshiftrx.api.models.remote.Question

import timber.log.Timber

fun Question.extractInstructionsSections(): List<Map<String, String>> {
    val list: MutableList<Map<String, String>> = mutableListOf()
    // Example: "<p>Hi</p><img src='a.png'>" becomes "<p>Hi</p>###QES####a.png########QES". That
    // splits into "<p>Hi</p>", "####a.png#####" and a trailing empty piece, which dropLastWhile
    // removes. A leading empty piece is kept as empty text.
    var promptHtml = this.promptHtml.replace(
        "</?img [^\\>]*src\\s*=\\s*([\"\\'])(.*?)([\"\\'])[^>]*>".toRegex(),
        "###QES####\$2########QES"
    )
    val orgHtml = promptHtml.split(("###QES".toRegex())).dropLastWhile { it.isEmpty() }
    orgHtml.forEach { section->
        val map: HashMap<String, String> = HashMap()
        if (section.contains("####(.*?)#####".toRegex())) {
            Timber.i("JOB IMAGE: ${section.replace("####(.*?)#####".toRegex(), "$1")}")
            map["image"] = section.replace("####(.*?)#####".toRegex(), "$1")
        } else {
            val text = section.replace("“","\"")
            Timber.i("JOB TEXT: $text")
            map["text"] = text
        }
        list.add(map)
    }
    return list
}
