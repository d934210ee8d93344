/*
 * A java.util.Date that can carry an unparsed source string and the formatter to read and print
 * it. Callers construct it, then call parse(), which first tries the Joda formatter and then falls
 * back to a natural-language parser. Until parse() succeeds, the instant stays at whatever the
 * superclass constructor set. fromDay bundles the construct-and-parse steps for day strings and
 * returns null on failure. Equality and hashing use only the millisecond time.
 */
package com.zenrevex.easyshiftrx.api.network.gson

import org.ocpsoft.prettytime.PrettyTime

import java.text.ParseException
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class Date : java.util.Date {
    /**
     * Null when the date was built from millis or with no arguments, and then parse() leaves the
     * time unchanged.
     */
    private val initialDateString: String?

    private var formatter: DateTimeFormatter = DateTimeFormat.forPattern(kFormatterStringEasyShiftDateTime)
            .withLocale(Locale.getDefault())

    /**
     * Empty unless a pattern was given, so formatPattern() returns "" for the default formatter.
     */
    private var formatString = ""

    constructor(initialDateString: String) : super() {
        this.initialDateString = initialDateString
    }

    constructor(millis: Long) : super(millis) {
        initialDateString = null
    }

    constructor() {
        initialDateString = null
    }

    constructor(formatString: String, initialDateString: String) : super() {
        this.formatString = formatString
        formatter = DateTimeFormat.forPattern(formatString)
                .withLocale(Locale.getDefault())
        this.initialDateString = initialDateString
    }

    constructor(formatter: DateTimeFormatter, initialDateString: String) : super() {
        this.formatter = formatter
        this.initialDateString = initialDateString
    }

    /**
     * Only instances of this subclass can be equal, and the time alone decides it. This matches
     * hashCode.
     */
    override fun equals(other: Any?) = other is Date && (this === other || this.time == other.time)

    override fun hashCode() = time.hashCode()

    @Throws(ParseException::class)
    fun parse() {
        // Don't parse an initial date string if we don't have one
        val time: Long? = try {
            initialDateString?.let {
                formatter.parseDateTime(it).getMillis()
            } ?: run {
                null
            }
        } catch(error: Exception) {
            initialDateString?.let {
                org.ocpsoft.prettytime.nlp.PrettyTimeParser().parse(it)
                        .firstOrNull()?.time
                        ?: throw ParseException("Could not parse date string \"$it\"", 0)
            } ?: run {
                null
            }
        }

        // A null result means there was no source string, so the current time is kept.
        time?.let {
            setTime(time)
        }
    }

    fun format(): String = formatter.print(DateTime(this))

    fun prettyFormat(): String = PrettyTime().format(this)

    fun formatPattern()= formatString

    /**
     * Unlike the pattern constructor, this uses Locale.US rather than the default locale.
     */
    fun setFormatString(formatString: String) {
        this.formatString = formatString
        formatter = DateTimeFormat.forPattern(formatString)
                .withLocale(Locale.US)
    }

    companion object {
        private const val kFormatterStringEasyShiftDateTime = "yyyy-MM-dd HH:mm:ss z"

        private const val kFormatterStringDateOnly = "yyyy-MM-dd"



        /**
         * Parses a yyyy-MM-dd string, or any phrase the fallback parser understands. It returns
         * null instead of throwing when neither one works.
         */
        fun fromDay(initialDateString: String) = try {
            Date(Date.kFormatterStringDateOnly, initialDateString).apply {
                this.parse()
            }
        } catch (e: ParseException) {
            null
        }

        fun fromJavaDate(d: java.util.Date) = Date(d.time)
    }
}
