package com.zenrevex.easyshiftrx.api.network.gson

import g.a.a.c_2

import java.text.ParseException
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.format.a
import org.joda.time.format.b_2

class Date : java.util.Date {
    private val initialDateString: String?

    private var formatter: b_2 = a.b("")
            .s(Locale.getDefault())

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
        formatter = a.b(formatString)
                .s(Locale.getDefault())
        this.initialDateString = initialDateString
    }

    constructor(formatter: b_2, initialDateString: String) : super() {
        this.formatter = formatter
        this.initialDateString = initialDateString
    }

    override fun equals(other: Any?) = other is Date && (this === other || this.time == other.time)

    override fun hashCode() = time.hashCode()

    @Throws(ParseException::class)
    fun parse() {
        // Don't parse an initial date string if we don't have one
        val time: Long? = try {
            initialDateString?.let {
                formatter.e(it).c()
            } ?: run {
                null
            }
        } catch(error: Exception) {
            initialDateString?.let {
                g.a.a.h.a().a(it)
                        .firstOrNull()?.time
                        ?: throw ParseException("Could not parse date string \"$it\"", 0)
            } ?: run {
                null
            }
        }

        time?.let {
            setTime(time)
        }
    }

    fun format(): String = formatter.h(DateTime(this))

    fun prettyFormat(): String = c_2().d(this)

    fun formatPattern()= formatString

    fun setFormatString(formatString: String) {
        formatter = a.b(formatString)
                .s(Locale.US)
    }

    companion object {
        private const val kFormatterStringEasyShiftDateTime = ""

        private const val kFormatterStringDateOnly = "yyyy-MM-dd"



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
