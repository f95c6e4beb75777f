/*
 * Checks how BaseService.errorHandler turns a failure into an error with a message and a code. For
 * an HTTP error whose body has an errors array, each message is added after one space. The entry
 * with code 053 ends the scan and sets the code to 53, and the code otherwise stays -1. A body
 * without errors falls back to the general error string, and a socket timeout gets its own message
 * instead of a no-connection one.
 */
package co.evlenia.teacher.data.api

import android.app.Application
import co.evlenia.teacher.R
import java.net.SocketTimeoutException
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseServiceErrorHandlerTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    private val service = BaseService(context)

    /**
     * Every body is sent with status 422, so only the body differs between tests.
     */
    private fun httpError(body: String) = HttpException(
            Response.error<Any>(422, ResponseBody.create(MediaType.parse("application/json"), body)))

    @Test
    fun errorsBodyJoinsEveryMessage() {
        val error = service.errorHandler(httpError(
                """{"errors":[{"message":"Email is wrong","code":"001"},{"message":"Password is wrong","code":"002"}]}"""))
        // Each message is prefixed with one space, hence the leading space. With no 053 entry, the
        // code stays -1.
        assertEquals(" Email is wrong Password is wrong", error.message)
        assertEquals(-1, error.code)
    }

    @Test
    fun code053StopsAtThatMessageAndMarksTheSession() {
        val error = service.errorHandler(httpError(
                """{"errors":[{"message":"Token expired","code":"053"},{"message":"Later","code":"001"}]}"""))
        // "053" gives code 53, and the later "Later" entry is never added.
        assertEquals(53, error.code)
        assertEquals(" Token expired", error.message)
    }

    @Test
    fun bodyWithoutErrorsGivesTheGeneralMessage() {
        val error = service.errorHandler(httpError("""{"message":"Bad request"}"""))
        assertEquals(context.getString(R.string.error_general), error.message)
    }

    @Test
    fun timeoutIsNotReportedAsNoConnection() {
        assertEquals("Connection timed out.", service.errorHandler(SocketTimeoutException()).message)
    }
}
