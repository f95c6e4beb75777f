/*
 * Text helpers for currency and plural formatting, capitalising, Base64 encoding of images as
 * JPEG, reading asset files, email checks and a score label. Each helper stands alone. Failures
 * while reading an image file or an asset are printed and returned as null rather than thrown.
 */
package co.evlenia.teacher.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import android.util.Patterns
import android.widget.TextView

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.text.NumberFormat
import java.util.Locale

class StringUtils {
    companion object{
        fun formatCurrency(number : Int): String {
            // The locale is fixed to Indonesian, so the result uses that currency and grouping
            // whatever the device language.
            val locale =  Locale("in", "ID")
            val format = NumberFormat.getCurrencyInstance(locale)

            return format.format(number.toLong())

        }

        fun firstCharUpperCase(string : String) :String{
            val stringBuilder : StringBuilder = StringBuilder(string)
            // An empty string throws here, since there is no first character.
            stringBuilder.setCharAt(0, string.get(0).toUpperCase())
            return stringBuilder.toString()
        }

        fun imageToBase64(path : String): String?{
            var base64String : String? = null
            try {
                // An unreadable path makes decodeFile return null, so compress throws and the
                // catch leaves the result null.
                val bitmap = BitmapFactory.decodeFile(path)
                val outputStream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
                // Base64.DEFAULT breaks the output into lines.
                base64String = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
            } catch (e: Exception){
                e.printStackTrace()
            }

            return base64String
        }

        fun getEncoded64ImageStringFromBitmap(bitmap: Bitmap): String {
            val stream = ByteArrayOutputStream()
            // Quality 30, lower than imageToBase64's 70, gives smaller output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream)
            val byteFormat = stream.toByteArray()
            // get the base 64 string
            return Base64.encodeToString(byteFormat, Base64.DEFAULT)
        }

        fun getJsonDataFromAsset(context: Context, fileName: String): String? {
            return try {
                context.assets.open(fileName).bufferedReader().use {
                    it.readText()
                }
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                null
            }
        }

        /**
         * The suffix is added only when size exceeds 1 and the default locale's display language
         * is English. For example, ("book", 2) gives "books", while ("book", 1) or 0 gives "book".
         */
        fun singlePluralS(word: String, size: Int): String
                = if(size > 1 && Locale.getDefault().displayLanguage.equals("English")) "$word${"s"}" else word

        fun singlePluralES(word: String, size: Int): String
                = if(size > 1 && Locale.getDefault().displayLanguage.equals("English")) "$word${"es"}" else word
    }

}

fun CharSequence?.isEmailValid(): Boolean {
    // A null receiver throws rather than returning false.
    return Patterns.EMAIL_ADDRESS.matcher(this!!).matches()
}

/**
 * Shows "-" when score is null. The text is red only when isPassed is false; otherwise it keeps
 * the colour that its layout gives, which the view remembers in its tag.
 */
fun TextView.setScoreIsPassed(score: Int?, isPassed: Boolean?) {
    if(score != null) {
        this.text = score.toString()
    } else {
        this.text = "-"
    }
    // The first call saves the layout colour in tag, and later calls reuse it. A recycled view
    // that turned red can therefore return to its normal colour.
    val normalColor = tag as? ColorStateList ?: textColors.also { tag = it }
    if (isPassed == false) {
        this.setTextColor(Color.parseColor("#db1f07"))
    } else {
        this.setTextColor(normalColor)
    }
}
