/*
 * Converts between date text, java.util.Date and epoch milliseconds, and works out durations, day
 * counts and time-of-day checks, all as stateless functions on a companion object. Each call
 * builds its own SimpleDateFormat in the default locale. Zones are the device default except where
 * text is read as UTC. Some helpers build on others: convertStringToLong uses addHour to get
 * milliseconds and feeds dateFormatter, and getFormattedTodayAndPast relies on
 * convertTZformatToLocal, getFormated and dateFormatter. Nothing is shared between calls except
 * the pattern constant.
 */
package co.evlenia.teacher.utils

import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtil {

    companion object {

        /**
         * Twelve-hour clock pattern with hours, minutes and the AM/PM marker.
         */
        val AM_PM_FORMAT = "hh:mm aa"

        /**
         * Formats epoch milliseconds with the given pattern in the device locale and default zone,
         * so 'yyyy-MM-dd' gives the local calendar day of that instant.
         */
        fun getFormated(format:String, time:Long):String{
            val formatter = SimpleDateFormat(format, Locale.getDefault())
            val date =  Date()
            date.time = time
            return formatter.format(date)
        }

        /**
         * Reads text shaped like 'yyyy-MM-dd HH:mm:ss' as device-local time, with the same
         * current-time fallback as the two-argument form.
         */
        fun convertStringToLong(date:String) = convertStringToLong(date,"yyyy-MM-dd HH:mm:ss")

        /**
         * Shifts the instant by whole hours via Calendar.HOUR and returns epoch millis; a zero
         * shift only turns a Date into its millis, which is how convertStringToLong uses it.
         */
        fun addHour(date: Date, hour: Int): Long{
            val cal = Calendar.getInstance()
            cal.time = date
            cal.add(Calendar.HOUR, hour)
            return cal.timeInMillis
        }

        /**
         * Parses in the device time zone. If parsing fails, the result is the current time,
         * because `parsedDate` keeps the Date() made before the try.
         */
        fun convertStringToLong(date:String, pattern:String):Long{
            val cal = Calendar.getInstance()
            val tz = cal.getTimeZone()
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            sdf.timeZone = tz
            var parsedDate =  Date()

            try {
                parsedDate =  sdf.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            return  addHour(parsedDate, 0)
        }


        /**
         * Reformats 'yyyy-MM-dd HH:mm:ss' text into formatType by going through millis first, so
         * unparsable input comes out as the current time.
         */
        fun dateFormatter(date:String, formatType:String):String{
            val parsedDate =  Date(convertStringToLong(date))
            return SimpleDateFormat(formatType, Locale.getDefault()).format(parsedDate)
        }

        fun dateFormatter(date:Date, formatType:String):String{
            return SimpleDateFormat(formatType, Locale.getDefault()).format(date)
        }

        /**
         * Gives a rough label: whole hours when there is at least one, else whole minutes. E.g.
         * 5,400,000 ms is 5400 s, hence 1 hour and '1 Jam '; 1,500,000 ms is 1500 s, 0 hours, 1500
         * % 3600 = 1500, so 25 minutes and '25 Menit'.
         */
        fun getHourDuration(start:Long, end:Long):String{
            // elapsed time in seconds
            val different = (end - start) / 1000

            val elapsedHours = different.toInt() / 3600
            val difference = different % 3600

            val elapsedMinutes = difference.toInt() / 60
            val elapsedSeconds = difference % 60

            return if(elapsedHours > 0) "$elapsedHours Jam " else "$elapsedMinutes Menit"

        }

        /**
         * The month length comes from getActualMaximum, so the result is day 28, 29, 30 or 31 of
         * the current month as 'yyyy-MM-dd'.
         */
        fun getLastDayOfMonth():String{
            // get a calendar instance, which defaults to "now"
            val calendar = Calendar.getInstance()
            // get the last day of the month
            val lastDate = calendar.getActualMaximum(Calendar.DATE);
            // set the calendar to the last day of the month
            calendar.set(Calendar.DATE, lastDate);
            //To print
            System.out.println("Last Date: "+calendar.time);

            return getFormated("yyyy-MM-dd", calendar.time.time)
        }

        /**
         * Mirrors getLastDayOfMonth with the month's minimum day, giving day 1 of the current
         * month as 'yyyy-MM-dd'.
         */
        fun getStartDayOfMonth():String{
            // get a calendar instance, which defaults to "now"
            val calendar = Calendar.getInstance()
            // get the first day of the month
            val firstDate = calendar.getActualMinimum(Calendar.DATE);
            // set the calendar to the first day of the month
            calendar.set(Calendar.DATE, firstDate);
            //To print
            System.out.println("Last Date: "+calendar.time);

            return getFormated("yyyy-MM-dd", calendar.time.time)
        }

        /**
         * Full name of the current month, spelled in the default locale because no Locale is
         * passed.
         */
        fun getFormatedCurrentMonth():String{
            val calendar = Calendar.getInstance()
            val format = SimpleDateFormat("MMMM")
            return format.format(calendar.time)
        }

        /**
         * Label for a UTC timestamp: a time of day such as '9:05 AM' when its local calendar day
         * equals today's, otherwise the local date as 'dd-MM-yyyy'.
         */
        fun getFormattedTodayAndPast(tzFormattedDate: String): String {
            val calendar = Calendar.getInstance()
            // The text is UTC, so the day is taken from it as converted to device-local time.
            calendar.timeInMillis = convertTZformatToLocal(tzFormattedDate)!!.time

            val now = Calendar.getInstance()

            val time = getFormated("dd-MM-yyyy", now.timeInMillis)
            val timeMessage = getFormated("dd-MM-yyyy", calendar.timeInMillis)


            Log.d("TODAY",time +" ---- "+timeMessage)
            var returnTime = ""
            val date = convertTZformatToLocal(tzFormattedDate)
            // Days are compared as formatted strings, so any other day, past or future, gets the
            // date form.
            if(time == timeMessage
            ){
                returnTime = dateFormatter(date!!, "h:mm aa")
            }else{
                returnTime = dateFormatter(date!!, "dd-MM-yyyy")
            }

            return returnTime
        }


        //1 minute = 60 seconds
        //1 hour = 60 x 60 = 3600
        //1 day = 3600 x 24 = 86400
        fun checkDifference(startDate: Date, endDate: Date): Boolean {

            //milliseconds
            var different = endDate.time - startDate.time

            println("startDate : $startDate")
            println("endDate : $endDate")
            println("different : $different")

            val secondsInMilli:Long = 1000
            val minutesInMilli = secondsInMilli * 60
            val hoursInMilli = minutesInMilli * 60
            val daysInMilli = hoursInMilli * 24

            // Each unit is found by integer division and the remainder is passed on. E.g.
            // 90,061,000 ms is 1 day, then 3,661,000 is 1 hour, then 61,000 is 1 minute and 1
            // second.
            val elapsedDays = different / daysInMilli
            different %= daysInMilli

            val elapsedHours = different / hoursInMilli
            different %= hoursInMilli

            val elapsedMinutes = different / minutesInMilli
            different %= minutesInMilli

            val elapsedSeconds = different / secondsInMilli

            System.out.printf("%d days, %d hours, %d minutes, %d seconds%n",
                    elapsedDays,
                    elapsedHours, elapsedMinutes, elapsedSeconds)

            // True only when the gap is at least one minute: 59,999 ms gives zero days, hours and
            // minutes, so false; 60,000 ms gives 1 minute, so true. A negative gap gives zero or
            // negative parts, so false.
            return elapsedDays > 0L || elapsedHours > 0L || elapsedMinutes > 0L
        }

        /**
         * Both times are parsed onto the same epoch day in the default zone, so the result is end
         * minus start in ms. E.g. '08:00' to '09:30' is 5,400,000; an end earlier than the start
         * gives a negative value.
         */
        fun checkDifferenceTime(startTime:String, endTime:String): Long {

            val format = SimpleDateFormat("HH:mm", Locale.getDefault())

            val date1 = format.parse(startTime)
            val date2 = format.parse(endTime)
            return  date2.time - date1.time
        }

        /**
         * Counts whole days from the later of the created date and today up to the expiry date,
         * both in 'dd/MM/yyyy'. E.g. a past created date and an expiry five days after today give
         * 5; an expiry before the start gives a negative count.
         */
        fun getCountOfDays(createdDateString: String, expiredDateString: String): Int {

            val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())

            var createdConvertedDate: Date? = null
            var expireCovertedDate: Date? = null
            var todayWithZeroTime: Date? = null
            try {
                createdConvertedDate = dateFormat.parse(createdDateString)
                expireCovertedDate = dateFormat.parse(expiredDateString)

                val today = Date()

                // Formatting today and parsing it back drops the time of day, which leaves local
                // midnight.
                todayWithZeroTime = dateFormat.parse(dateFormat.format(today))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            var cCreated: Calendar? = null

            if (createdConvertedDate!!.after(todayWithZeroTime)) {
                cCreated = Calendar.getInstance()
                cCreated!!.time = createdConvertedDate
            } else {
                cCreated = Calendar.getInstance()
                cCreated!!.time = todayWithZeroTime
            }

            /* calculate the count of days between dates */
            val cExpire = Calendar.getInstance()
            cExpire.time = expireCovertedDate

            val calendar1 = Calendar.getInstance()
            val calendar2 = Calendar.getInstance()
            // Clearing before setting year, month and day leaves every other field at zero, so
            // both calendars sit at the start of their day.
            calendar1.clear()
            calendar1.set(cCreated!!.get(Calendar.YEAR), cCreated!!.get(Calendar.MONTH), cCreated!!.get(Calendar.DAY_OF_MONTH))
            calendar2.clear()
            calendar2.set(cExpire.get(Calendar.YEAR),
                    cExpire.get(Calendar.MONTH), cExpire.get(Calendar.DAY_OF_MONTH))

            val diff = calendar2.timeInMillis - calendar1.timeInMillis
            // Dividing by 86,400,000 as a float and then calling toInt truncates toward zero.
            val days = diff / (24 * 60 * 60 * 1000).toFloat()

            return  days.toInt()
        }


        /**
         * Reads an ISO-style timestamp whose 'Z' is a literal and takes the fields as UTC. The
         * Date is an instant and only shows local time when it is formatted later. Null input
         * gives null.
         */
        fun convertTZformatToLocal(tzFormattedDate: String?): Date? {
            if (tzFormattedDate == null) {
                return null
            }

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault() )
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
            return simpleDateFormat.parse(tzFormattedDate)
        }

        /**
         * True only when the current minute lies strictly between start and end, all as 'HH:mm' on
         * one day. A time equal to either bound gives false, and a window such as 22:00 to 02:00
         * always gives false because its end is before its start.
         */
        fun checkIsCurrentBetween(start:String?, end:String?):Boolean{

            val calendar =  Calendar.getInstance()
            val myCurrentTime = calendar.timeInMillis
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            // The current time goes through text so that its seconds are dropped and it lands on
            // the same day as the parsed bounds.
            val currentTimeText = getFormated("HH:mm", myCurrentTime)
            val dateStart: Date? = sdf.parse(start!!)
            val dateEnd: Date? = sdf.parse(end!!)
            val dateCurrent: Date? = sdf.parse(currentTimeText)

            if(dateStart!!.before(dateCurrent)){
                return dateEnd!!.after(dateCurrent)
            }

            return false;
        }

        /**
         * Expects text like 'yyyy-MM-dd HH:mm:ss UTC'. After ' UTC' is removed, characters 0 to 9
         * are the date, index 10 is the separator and the rest is the time. Input shorter than 11
         * characters makes substring throw.
         */
        fun extractUTCFormat(utc:String):UTC{
            val fullTime = utc.replace(" UTC", "")
            val date = fullTime.substring(0, 10)
            val time = fullTime.substring(11, fullTime.length)
            return UTC(fullTime, date, time)
        }


        /**
         * Same as convertTZformatToLocal for the space-separated 'yyyy-MM-dd HH:mm:ss' form: the
         * fields are read as UTC, and null input gives null.
         */
        fun convertUTCtoLocal(tzFormattedDate: String?):Date?{
            if (tzFormattedDate == null) {
                return null
            }

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
            return simpleDateFormat.parse(tzFormattedDate)
        }

        /**
         * Holds the pieces that extractUTCFormat produces.
         */
        data class UTC(
            var fullTime:String?,
            var date: String?,
            var time: String?
        )

    }


}
