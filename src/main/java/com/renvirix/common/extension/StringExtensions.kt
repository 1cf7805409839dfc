package com.renvirix.common.extension

import androidx.core.text.HtmlCompat
import java.net.URLConnection
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.OffsetDateTime
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * With leniency off, "32/01/2020" makes parse throw a ParseException instead of rolling over to
 * February.
 */
private val toDateDefaultSetup: (SimpleDateFormat) -> Unit = { it.isLenient = false }
fun String.toDate(pattern: String, setup: (SimpleDateFormat) -> Unit = toDateDefaultSetup): Date =
    SimpleDateFormat(pattern, Locale.getDefault()).also(setup).parse(this)

private val fromDDMMYYYYwithSlashesDefaultSetup: (SimpleDateFormat) -> Unit = { it.isLenient = false }
fun String.fromDDMMYYYYwithSlashes(setup: (SimpleDateFormat) -> Unit = fromDDMMYYYYwithSlashesDefaultSetup): Date =
    toDate("dd/MM/yyyy", setup)

/**
 * "1.2.3" becomes "1.2"; a string without a dot is returned whole.
 */
fun String.toVersionName() = substringBeforeLast(".")

/** Compares dotted versions part by part as numbers, so "5.10.0" is at least "5.7.0". */
fun String.isVersionAtLeast(minimum: String): Boolean {
    val parts = split(".").map { part -> part.trim().takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
    val minimumParts = minimum.split(".").map { part -> part.trim().takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
    // Missing parts count as 0, so "5.7" against "5.7.0" returns true. Non-numeric parts also
    // count as 0.
    for (i in 0 until maxOf(parts.size, minimumParts.size)) {
        val part = parts.getOrElse(i) { 0 }
        val minimumPart = minimumParts.getOrElse(i) { 0 }
        if (part != minimumPart) return part > minimumPart
    }
    return true
}

fun String?.fixEncode(): String {
  if (this == null) return ""
  // Newlines become <br/> first, because HTML parsing treats raw newlines as plain whitespace.
  return HtmlCompat.fromHtml(this.replace("\n", "<br/>", true), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
}

fun String?.textToHtml(): String {
  if (this == null) return ""
  return this.replace("\n", "<br/>", true).replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
}

fun String.toDoubleFix(): Double {
  if (this.isEmpty()) return 0.0
  return this.replaceCommaByDot().toDouble()
}

fun String?.toDoubleFormatString(): String {
  if (this == null || this.isEmpty()) return ""
  val formatter = DecimalFormat()
  formatter.minimumFractionDigits = 2
  formatter.maximumFractionDigits = 2
  // In a locale that uses comma grouping, "1234,5" formats to "1,234.50", then becomes "1.234,50".
  return formatter.format(this.replaceCommaByDot().toDouble()).replaceDotByComma()
}

/**
 * Commas become dots first, then the last dot becomes the decimal comma: "1,234.5" becomes
 * "1.234.5", then "1.234,5".
 */
fun String?.replaceDotByComma(): String {
  if (this == null || this.isEmpty()) return ""
  val result = this.replace(",", ".")
  val startIndexComma: Int = result.indexOfLast { it == '.' }
  if (startIndexComma == -1) {
    return result
  }
  return result.replaceRange(IntRange(startIndexComma, startIndexComma), ",")
}

fun String?.replaceCommaByDot(): String {
  if (this == null || this.isEmpty()) return ""
  // Dots become commas first, so the last comma is taken as the decimal point and the others are
  // dropped: "1.234,5" becomes "1,234.5", then "1234.5".
  var result = this.replace(".", ",")
  val startIndexComma: Int = result.indexOfLast { it == ',' }
  if (startIndexComma == -1) {
    return result
  }
  result = result.replaceRange(IntRange(startIndexComma, startIndexComma), ".")
  return result.replace(",", "")
}

fun String?.toUiFormat(): String {
  if (this == null || this.isEmpty()) return ""
  var result = this.replaceCommaByDot()
  // "12,00" becomes "12", while "12.5" becomes "12,5".
  if (result.endsWith(".0") || result.endsWith(".00")) {
    result = result.replaceAfterLast('.', "").replace(".", "")
  } else {
    result = result.replace(".", ",")
  }
  return result
}

fun String.getMimeType(): String {
  return try {
    URLConnection.guessContentTypeFromName(this.replace("#", ""))
  } catch (e: Exception) {
    ""
  }
}

fun String.isValidPhoneNumber(): Boolean {
  return Pattern.compile("[+]?\\d*").matcher(this).matches()
}

fun String.hasUppercaseLatter(): Boolean {
  for (i in this.indices) {
    if (Character.isUpperCase(this[i])) return true
  }
  return false
}

fun String.hasLowercaseLatter(): Boolean {
  for (i in this.indices) {
    if (Character.isLowerCase(this[i])) return true
  }
  return false
}

fun String.hasNumberOrSpecialSymbolLatter(): Boolean {
  for (i in this.indices) {
    val char = this[i]
    // Any non-letter counts, including spaces.
    if (Character.isDigit(char) || !Character.isLetter(char)) return true
  }
  return false
}

fun String.addSpaceEveryNthCharacter(n: Int): String {
  val stringBuilder = StringBuilder(this)
  var index = n
  while (index < stringBuilder.length) {
    stringBuilder.insert(index, ' ')
    // The step is n + 1 to skip the space just inserted. For "12345678" with n = 4 the result is
    // "1234 5678", with no trailing space.
    index += n + 1
  }
  return stringBuilder.toString()
}

fun String.parseToDateAndAddOneYear(): String {
  if (isEmpty()) return this
  // Expects an ISO offset string. Under plusYears, 29 February moves to 28 February.
  val dateTime = OffsetDateTime.parse(this)
  val dateTimePlusOneYear = dateTime.plusYears(1)
  return dateTimePlusOneYear.toString()
}

// Keeps the first 'visibleDigits' characters and replaces the rest with '*'
fun String.maskLastNthCharacters(visibleDigits: Int): String {
  if (this.isEmpty()) {
    return ""
  }
  val mask = "*".repeat(length - visibleDigits)
  val visible = substring(0, visibleDigits)
  return visible + mask
}
