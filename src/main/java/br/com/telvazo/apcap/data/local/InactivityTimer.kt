/*
 * Runs one shared countdown of inactivityTime minutes, ticking every interval milliseconds. When
 * it expires, it marks itself finished and tells the registered listener how many minutes passed.
 * The CountDownTimer is created on the first start and reused afterwards. resetTimer cancels it,
 * starts it again and clears the finished flag.
 */
package br.com.telvazo.apcap.data.local

import android.os.CountDownTimer
import android.util.Log

object InactivityTimer {
    private var inactivityTime             = 5L
    private var interval                   = 1000L
    private var currentInativityTime : Long = 0
    private var hasTimeFinished : Boolean  = false
    private var mainListener               : InactivityTimerListener? = null
    private var timer                      : CountDownTimer? = null
    const val minutesInMilliseconds      = 60000L
    interface InactivityTimerListener {
        /**
         * The default empty body lets implementers skip overriding it.
         */
        fun onTimerFinish(passedTime : Long) {}
    }


    private fun logTime(time : Long ) {
        val seconds = time / 1000L
        val minutes = time / minutesInMilliseconds
        // Example: 125000 ms gives 125 seconds and 2 minutes, so 125 - 120 = 5 seconds are shown.
        val secondsDisplay = seconds - (minutes * 60)
        Log.v(" INAC TIMER - TIME: ", "${minutes.toInt()} minutes and $secondsDisplay seconds"  )
    }

    fun startTimer() {
        hasTimeFinished = false
        Log.v("     INAC TIMER", " STARTED")
        // Built only on the first start; later calls reuse this instance.
        if (timer == null) {
            timer = object : CountDownTimer(inactivityTime * minutesInMilliseconds, interval) {
                override fun onTick(millisUntilFinished: Long) {
                    // Whole minutes left, truncated: 299000 ms gives 4, and any value under 60000
                    // ms gives 0.
                    currentInativityTime = (millisUntilFinished / minutesInMilliseconds)
                    logTime(millisUntilFinished)
                }
                override fun onFinish() {
                    Log.v("     INAC TIMER", " FINISHED")
                    hasTimeFinished = true
                    // Passed minutes are 5 minus the last recorded value; after a final tick under
                    // a minute, that is 5 - 0 = 5.
                    mainListener?.onTimerFinish(inactivityTime - currentInativityTime)
                }
            }
        }
        timer?.start()
    }

    fun hasTimeFinish() = hasTimeFinished

    fun resetTimeFinish()
    { this.hasTimeFinished = false }

    fun cancelTimer() {
        timer?.cancel()
        Log.v("     INAC TIMER", " CANCELLED")
    }

    fun resetTimer() {
        timer?.cancel()
        startTimer()
        resetTimeFinish()
    }

    fun setOnInactivityTimerListener(handler : InactivityTimerListener) {
        mainListener = handler
    }
}
