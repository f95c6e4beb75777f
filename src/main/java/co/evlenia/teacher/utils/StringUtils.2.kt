package co.evlenia.teacher.utils

import android.graphics.Color
import android.util.Patterns
import android.widget.TextView

fun CharSequence?.isEmailValid(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this!!).matches()
}

/**
 * Shows "-" when score is null, and turns the text red only when isPassed is false.
 */
fun TextView.setScoreIsPassed(score: Int?, isPassed: Boolean?) {
    if(score != null) {
        this.text = score.toString()
    } else {
        this.text = "-"
    }
    if (isPassed != null) {
        if(!isPassed) {
            this.setTextColor(Color.parseColor("#db1f07"))
        }
    }
}
