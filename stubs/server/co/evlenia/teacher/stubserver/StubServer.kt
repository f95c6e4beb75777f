/*
 * Stand-in for the school platform's three HTTP hosts, which can't be had here: the core API
 * (api.core.example), the notification API (v2.notif.example) and the lesson web view host
 * (service.school-platform.example). One in-memory server on 127.0.0.1 answers all three; its
 * state is seeded from seed.json and changed by the requests it receives.
 */
package co.evlenia.teacher.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.Deflater

class StubServer(private val seedFile: File = defaultSeedFile()) {

    constructor(seedPath: String) : this(File(seedPath))

    private class ApiError(val status: Int, val code: String, message: String) : Exception(message)

    private sealed class Out(val status: Int) {
        class Json(status: Int, val body: JsonElement) : Out(status)
        class Bytes(status: Int, val type: String, val bytes: ByteArray) : Out(status)
    }

    private class Blob(val type: String, val bytes: ByteArray)

    private class Ctx(val user: JsonObject, val school: JsonObject?) {
        val uid: String get() = user.s("id")!!
        val sid: String get() = school!!.s("id")!!
    }

    private class Req(
        val method: String,
        val segs: List<String>,
        val query: Map<String, List<String>>,
        private val headers: com.sun.net.httpserver.Headers,
        val body: String
    ) {
        fun h(name: String): String? = headers.getFirst(name)
        fun q(name: String): String? = query[name]?.firstOrNull()?.takeIf { it.isNotEmpty() }
        fun qs(name: String): List<String> = query[name].orEmpty().filter { it.isNotEmpty() }
        val json: JsonObject by lazy {
            val e = runCatching { JsonParser.parseString(body) }.getOrNull()
            if (e == null || !e.isJsonObject) throw ApiError(400, "022", "The request body must be a JSON object")
            e.asJsonObject
        }
        private val form: Map<String, List<String>> by lazy {
            if (body.trimStart().startsWith("{")) {
                json.entrySet().filter { it.value.isJsonPrimitive }.associate { it.key to listOf(it.value.asString) }
            } else parseParams(body)
        }
        fun f(name: String): String? = form[name]?.firstOrNull()
    }

    private class Route(val method: String, val pattern: List<String>, val fn: (Req, Map<String, String>) -> Out)

    private val lock = Any()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private var db = JsonObject()
    private val tokens = HashMap<String, Pair<String, String>>()
    private val blobs = HashMap<String, Blob>()
    private val knownFiles = HashSet<String>()
    private var counter = 1000
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null

    val port: Int get() = http?.address?.port ?: error("StubServer is not started")
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun start(port: Int = 0): StubServer {
        synchronized(lock) { load() }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val executor = Executors.newFixedThreadPool(4) { Thread(it, "stub-server").apply { isDaemon = true } }
        server.executor = executor
        server.createContext("/") { serve(it) }
        server.start()
        http = server
        pool = executor
        return this
    }

    fun stop() {
        http?.stop(0)
        pool?.shutdownNow()
        http = null
        pool = null
    }

    // ------------------------------------------------------------------------------------------
    // Seed

    private fun load() {
        db = walk(JsonParser.parseString(seedFile.readText()), ::resolveRelative).asJsonObject
        tokens.clear()
        blobs.clear()
        knownFiles.clear()
        counter = 1000
        walk(db) { if (it.startsWith("/files/")) knownFiles += it; it }
        t("inbox").forEach { m ->
            m.o("answer")?.let { a ->
                answerLetter(m, find("users", m.s("recipient_id"))!!, a.s("status")!!, a.s("reason").orEmpty(), a.s("at")!!)
                m.remove("answer")
            }
        }
    }

    private fun resolveRelative(s: String): String {
        val m = REL.matchEntire(s) ?: return s
        val base = if (m.groupValues[1] == "week") today().minusDays(today().dayOfWeek.value - 1L) else today()
        val date = base.plusDays(m.groupValues[2].ifEmpty { "0" }.toLong())
        return if (m.groupValues[3].isEmpty()) date.toString() else "${date}T${m.groupValues[4]}:${m.groupValues[5]}:00.000Z"
    }

    // ------------------------------------------------------------------------------------------
    // HTTP

    private fun serve(ex: HttpExchange) {
        val base = publicBase(ex)
        val out = try {
            val req = parse(ex)
            synchronized(lock) { render(dispatch(req), base) }
        } catch (e: ApiError) {
            render(error(e.status, e.code, e.message ?: ""), base)
        } catch (e: Exception) {
            render(error(500, "500", "Internal error: $e"), base)
        }
        try {
            ex.responseHeaders.set("Content-Type", out.type)
            ex.sendResponseHeaders(out.status, if (out.bytes.isEmpty()) -1 else out.bytes.size.toLong())
            if (out.bytes.isNotEmpty()) ex.responseBody.use { it.write(out.bytes) }
        } finally {
            ex.close()
        }
    }

    private fun render(out: Out, base: String): Out.Bytes = when (out) {
        is Out.Bytes -> out
        is Out.Json -> Out.Bytes(out.status, "application/json; charset=utf-8",
            gson.toJson(walk(out.body) { if (it.startsWith("/files/")) base + it else it }).toByteArray(Charsets.UTF_8))
    }

    private fun publicBase(ex: HttpExchange): String {
        val host = ex.requestHeaders.getFirst("Host")
        return if (host == null || APP_HOSTS.any { host.startsWith(it) }) baseUrl else "http://$host"
    }

    private fun parse(ex: HttpExchange): Req {
        val uri = ex.requestURI
        // "//v1/..." reaches HttpServer as a URI whose authority is "v1".
        val raw = if (uri.scheme == null && uri.rawAuthority != null) "//" + uri.rawAuthority + (uri.rawPath ?: "") else uri.rawPath ?: ""
        val segs = raw.split('/').filter { it.isNotEmpty() }.map { decode(it, false) }
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        return Req(ex.requestMethod.uppercase(), segs, parseParams(uri.rawQuery ?: ""), ex.requestHeaders, body)
    }

    private fun dispatch(r: Req): Out {
        if (r.segs.firstOrNull() == "files" && r.method == "GET") return file(r)
        for (route in routes) {
            if (route.method != r.method || route.pattern.size != r.segs.size) continue
            val vars = HashMap<String, String>()
            val hit = route.pattern.indices.all { i ->
                val p = route.pattern[i]
                if (p.startsWith("{")) { vars[p.trim('{', '}')] = r.segs[i]; true } else p == r.segs[i]
            }
            if (hit) return route.fn(r, vars)
        }
        fail(404, "044", "No such endpoint: ${r.method} /${r.segs.joinToString("/")}")
    }

    private fun on(method: String, pattern: String, fn: (Req, Map<String, String>) -> Out) =
        Route(method, pattern.split('/'), fn)

    private val routes = listOf(
        on("POST", "authentication/register") { r, _ -> register(r) },
        on("POST", "authentication/request_token") { r, _ -> login(r) },
        on("POST", "authentication/forgot_password") { r, _ -> forgotPassword(r) },
        on("GET", "authentication/verification_email") { r, _ -> registrationDetail(r) },
        on("POST", "authentication/verification_email") { r, _ -> verificationEmail(r) },
        on("POST", "authentication/activate") { r, _ -> activate(r) },
        on("GET", "v1/schools/list") { r, _ -> schools(r) },
        on("GET", "v1/users") { r, _ -> userAttribute(r) },
        on("PUT", "v1/users/change_password") { r, _ -> changePassword(r) },
        on("GET", "v2/address") { r, _ -> address(r) },
        on("POST", "v2/address") { r, _ -> saveAddress(r) },
        on("GET", "v2/user/progress") { r, _ -> profileProgress(r) },
        on("GET", "v1/filters/religions") { r, _ -> auth(r); env(obj("regions" to db.arr("religions"))) },
        on("POST", "v2/user") { r, _ -> saveProfile(r) },
        on("GET", "v2/inboxs") { r, _ -> inboxes(r) },
        on("POST", "v2/inboxs/user") { r, _ -> registerFirebase(auth(r), r.json) },
        on("DELETE", "v2/inboxs/user/{uid}") { r, v -> unregisterFirebase(auth(r), v["uid"]!!, null) },
        on("POST", "v2/inboxs/{id}/read") { r, v -> markRead(r, v["id"]!!) },
        on("GET", "v2/inboxs/{id}") { r, v -> inboxDetail(r, v["id"]!!) },
        on("GET", "v2/messages") { r, _ -> messages(r) },
        on("GET", "v2/messages/{id}") { r, v -> messageDetail(r, v["id"]!!) },
        on("PUT", "v2/messages/{id}") { r, v -> updateMessage(r, v["id"]!!) },
        on("POST", "v2/users") { r, _ -> registerFirebase(Ctx(messagingUser(r), null), r.json) },
        on("PUT", "v2/users/{uid}/tokens") { r, v -> unregisterFirebase(Ctx(messagingUser(r), null), v["uid"]!!, r.json) },
        on("GET", "v1/home/index") { r, _ -> schedule(r) },
        on("POST", "v1/home/schedule") { r, _ -> addSchedule(r) },
        on("GET", "v1/home/schedule/{id}") { r, v -> scheduleDetail(r, v["id"]!!) },
        on("PUT", "v1/home/schedule/{id}") { r, v -> updateSchedule(r, v["id"]!!) },
        on("DELETE", "v1/home/schedule/{id}") { r, v -> deleteSchedule(r, v["id"]!!) },
        on("POST", "v2/subject_schedule_notes/{id}") { r, v -> scheduleNote(r, v["id"]!!, create = true) },
        on("PUT", "v2/subject_schedule_notes/{id}") { r, v -> scheduleNote(r, v["id"]!!, create = false) },
        on("GET", "v1/students/list") { r, _ -> studentList(r) },
        on("GET", "v1/lessons") { r, _ -> lessons(r) },
        on("GET", "v1/lessons/{id}") { r, v -> lessonDetail(r, v["id"]!!) },
        on("GET", "v1/lessons/{id}/webview") { r, v -> lessonWebView(r, v["id"]!!) },
        on("GET", "v1/lessons/{id}/comments") { r, v -> comments(r, v["id"]!!) },
        on("POST", "v1/lessons/{id}/comments") { r, v -> addComment(r, v["id"]!!) },
        on("DELETE", "v1/lessons/{id}/comments/{cid}") { r, v -> deleteComment(r, v["id"]!!, v["cid"]!!) },
        on("GET", "v1/filters/classes") { r, _ -> classFilter(r) },
        on("GET", "v1/filters/subjects") { r, _ -> subjectFilter(r) },
        on("GET", "v1/filters/subject_classes") { r, _ -> subjectClassFilter(r) },
        on("GET", "v1/filters/attitude_aspects") { r, _ -> attitudeAspects(r) },
        on("GET", "v1/filters/attitude_scores") { r, _ -> auth(r); env(obj("attitude_scores" to db.arr("attitude_scores"))) },
        on("GET", "v1/filters/users") { r, _ -> studentUsers(r) },
        on("GET", "v2/attendances/calendars") { r, _ -> attendanceCalendars(r) },
        on("GET", "v2/attendances/subject_schedules") { r, _ -> attendanceSubjectSchedules(r) },
        on("GET", "v2/attendances/subject_class") { r, _ -> attendanceSubjectClasses(r) },
        on("GET", "v1/attendances/index") { r, _ -> attendanceIndex(r) },
        on("POST", "v1/attendances/bulk_update") { r, _ -> attendanceBulkUpdate(r) },
        on("POST", "v1/attendances/update") { r, _ -> attendanceLetterUpdate(r) },
        on("GET", "v2/assessments/attitudes") { r, _ -> attitudeAssessments(r) },
        on("POST", "v2/assessments/create") { r, _ -> saveAttitudeAssessment(r) },
        on("DELETE", "v1/assessments/{id}") { r, v -> deleteAttitudeAssessment(r, v["id"]!!) },
        on("GET", "v1/scores/index") { r, _ -> scores(r) },
        on("GET", "v1/scores/{uid}") { r, v -> scoreDetail(r, v["uid"]!!) },
        on("GET", "v1/scores/{uid}/assessment/{aid}") { r, v -> scoreAssessment(r, v["uid"]!!, v["aid"]!!) }
    )

    // ------------------------------------------------------------------------------------------
    // Authentication

    private fun auth(r: Req, school: Boolean = true, registration: Boolean = false): Ctx {
        val header = r.h("Authorization")?.trim().orEmpty()
        val token = if (header.startsWith("Bearer ", true)) header.substring(7).trim() else header
        val (userId, scope) = tokens[token] ?: fail(401, "053", "Your session is invalid or has expired, please log in again")
        val user = find("users", userId) ?: fail(401, "053", "Your session is invalid or has expired, please log in again")
        if (scope == "register" && !registration) fail(401, "054", "Please finish activating your account first")
        if (!school) return Ctx(user, null)
        val sid = r.h("School-ID")?.trim()
        if (sid.isNullOrEmpty()) fail(401, "041", "The School-ID header is missing")
        if (sid !in user.strs("school_ids")) fail(401, "041", "You are not registered at this school")
        return Ctx(user, find("schools", sid))
    }

    private fun messagingUser(r: Req): JsonObject {
        val id = r.h("User-ID")?.trim()
        if (id.isNullOrEmpty()) fail(401, "041", "The User-ID header is missing")
        return find("users", id)?.takeIf { it.s("role") == "teacher" && it.b("activated") } ?: fail(401, "041", "Unknown user")
    }

    private fun issueToken(u: JsonObject, scope: String): Out {
        val token = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        tokens[token] = u.s("id")!! to scope
        return env(obj("auth_token" to token, "user" to obj("email" to u.s("email"), "id" to u.s("id"))))
    }

    private fun teacherByEmail(email: String) =
        t("users").firstOrNull { it.s("role") == "teacher" && it.s("email").equals(email, true) }

    private fun register(r: Req): Out {
        val uniqueId = r.json.s("unique_id")?.trim()
        if (uniqueId.isNullOrEmpty()) fail(422, "022", "Unique ID is required")
        val u = t("users").firstOrNull { it.s("role") == "teacher" && it.s("unique_id").equals(uniqueId, true) }
            ?: fail(404, "011", "No account was found for this unique ID")
        if (u.b("activated")) fail(422, "012", "This account is already registered, please log in")
        val dob = r.json.s("dob")
        if (!dob.isNullOrEmpty() && u.s("dob") != null && u.s("dob") != dob) fail(422, "013", "The date of birth does not match")
        return issueToken(u, "register")
    }

    private fun login(r: Req): Out {
        val email = r.json.s("email")?.trim().orEmpty()
        val password = r.json.s("password").orEmpty()
        if (email.isEmpty() || password.isEmpty()) fail(422, "022", "E-mail and password are required")
        val u = teacherByEmail(email)
        if (u != null && !u.b("activated")) fail(401, "002", "This account is not activated yet, please register first")
        if (u == null || u.s("password") != password) fail(401, "001", "Wrong e-mail or password")
        return issueToken(u, "full")
    }

    private fun forgotPassword(r: Req): Out {
        val email = r.f("user[email]")?.trim()
        if (email.isNullOrEmpty()) fail(422, "022", "E-mail is required")
        val u = teacherByEmail(email) ?: fail(404, "014", "This e-mail is not registered")
        if (!u.b("activated")) fail(422, "002", "This account is not activated yet, please register first")
        u.addProperty("password_reset_requested_at", nowIso())
        return done()
    }

    private fun registrationDetail(r: Req): Out = env(obj("user" to userJson(auth(r, false, true).user)))

    private fun verificationEmail(r: Req): Out {
        val ctx = auth(r, false, true)
        val email = r.f("email")?.trim()
        if (email.isNullOrEmpty() || !EMAIL.matches(email)) fail(422, "022", "The e-mail address is not valid")
        val url = r.q("url") ?: fail(422, "022", "The verification callback url is missing")
        teacherByEmail(email)?.let { if (it !== ctx.user) fail(422, "015", "This e-mail is already used by another account") }
        ctx.user.addProperty("email", email)
        ctx.user.addProperty("verification_url", url)
        ctx.user.addProperty("verification_sent_at", nowIso())
        return env(obj("user" to userJson(ctx.user)))
    }

    private fun checkNewPassword(password: String?, confirmation: String?): String {
        if (password.isNullOrEmpty()) fail(422, "022", "Password is required")
        if (password.length < 6) fail(422, "022", "The password must be at least 6 characters")
        if (password != confirmation) fail(422, "022", "The password confirmation does not match")
        return password
    }

    private fun activate(r: Req): Out {
        val ctx = auth(r, false, true)
        if (ctx.user.b("activated")) fail(422, "016", "This account is already activated")
        if (ctx.user.s("verification_sent_at") == null) fail(422, "017", "Please verify your e-mail address first")
        ctx.user.addProperty("password", checkNewPassword(r.f("user[password]"), r.f("user[password_confirmation]")))
        ctx.user.addProperty("activated", true)
        return env(obj("user" to userJson(ctx.user)))
    }

    private fun changePassword(r: Req): Out {
        val ctx = auth(r)
        if (r.f("user[previous_password]") != ctx.user.s("password")) fail(422, "031", "The current password is wrong")
        val password = checkNewPassword(r.f("user[new_password]"), r.f("user[new_password_confirmation]"))
        if (password == ctx.user.s("password")) fail(422, "022", "The new password must differ from the current one")
        ctx.user.addProperty("password", password)
        return env(obj("user" to userJson(ctx.user)))
    }

    // ------------------------------------------------------------------------------------------
    // User, school, profile, address

    private fun schools(r: Req): Out {
        val ctx = auth(r, school = false)
        return env(obj("schools" to ctx.user.strs("school_ids").mapNotNull { find("schools", it) }.map(::schoolJson)))
    }

    private fun userAttribute(r: Req): Out {
        val ctx = auth(r)
        val homeroom = homeroomClasses(ctx).firstOrNull()
        return env(obj(
            "current_period" to ctx.school!!.o("current_period"),
            "current_school_year" to ctx.school.o("current_school_year"),
            "homeroom_class" to homeroom?.let(::classJson),
            "is_homeroom_class" to (homeroom != null),
            "school" to schoolJson(ctx.school),
            "user" to userJson(ctx.user)
        ))
    }

    private fun addressOf(userId: String) = t("addresses").firstOrNull { it.s("user_id") == userId }

    private fun addressJson(a: JsonObject) = obj(
        "id" to a.s("id"), "latitude" to a.get("latitude"), "longitude" to a.get("longitude"),
        "place_id" to a.s("place_id"), "street" to a.s("street"), "postal_code" to a.s("postal_code")
    )

    private fun address(r: Req): Out {
        val ctx = auth(r)
        return env(obj("address" to addressOf(ctx.uid)?.let(::addressJson)))
    }

    private fun saveAddress(r: Req): Out {
        val ctx = auth(r)
        val a = r.json.o("address") ?: fail(422, "022", "The address is missing")
        val lat = a.d("latitude") ?: fail(422, "022", "Latitude is required")
        val lng = a.d("longitude") ?: fail(422, "022", "Longitude is required")
        if (lat !in -90.0..90.0 || lng !in -180.0..180.0) fail(422, "022", "The coordinates are out of range")
        var record = addressOf(ctx.uid)
        a.s("id")?.takeIf { it.isNotEmpty() }?.let { if (it != record?.s("id")) fail(404, "044", "Address not found") }
        if (record == null) record = JsonObject().also {
            it.addProperty("id", nextId("adr"))
            it.addProperty("user_id", ctx.uid)
            db.arr("addresses").add(it)
        }
        record.addProperty("latitude", lat)
        record.addProperty("longitude", lng)
        record.addProperty("place_id", a.s("place_id"))
        record.addProperty("street", a.s("street")?.trim())
        record.addProperty("postal_code", a.s("postal_code")?.trim())
        return env(obj("address" to addressJson(record)))
    }

    private fun profileProgress(r: Req): Out {
        val ctx = auth(r)
        val filled = PROFILE_FIELDS.map { !ctx.user.s(it).isNullOrBlank() }
        val hasAddress = addressOf(ctx.uid) != null
        val percent = (filled.count { it } + (if (hasAddress) 1 else 0)) * 100 / (PROFILE_FIELDS.size + 1)
        return env(obj("profile_status" to obj(
            "address" to hasAddress, "basic_information" to filled.all { it }, "full_profile" to percent
        )))
    }

    private fun saveProfile(r: Req): Out {
        val ctx = auth(r)
        val body = r.json.o("user") ?: fail(422, "022", "The user is missing")
        val u = ctx.user
        body.s("id")?.let { if (it != ctx.uid) fail(403, "040", "You can only change your own profile") }
        val name = body.s("full_name")?.trim()
        if (name.isNullOrEmpty()) fail(422, "022", "Full name is required")
        val email = body.s("email")?.trim()
        if (email.isNullOrEmpty() || !EMAIL.matches(email)) fail(422, "022", "The e-mail address is not valid")
        teacherByEmail(email)?.let { if (it !== u) fail(422, "015", "This e-mail is already used by another account") }
        val dob = body.s("dob")?.trim()?.takeIf { it.isNotEmpty() }
        if (dob != null) {
            val d = parseDate(dob) ?: fail(422, "022", "The date of birth must be yyyy-MM-dd")
            if (d.isAfter(today())) fail(422, "022", "The date of birth cannot be in the future")
        }
        val phone = body.s("phone_number")?.trim()?.takeIf { it.isNotEmpty() }
        if (phone != null && !PHONE.matches(phone)) fail(422, "022", "The phone number is not valid")
        val pob = body.i("pob_id")
        if (pob != null && t("cities").none { it.i("id") == pob }) fail(422, "022", "Unknown city of birth")
        val religion = body.s("religion_id")?.takeIf { it.isNotEmpty() }
        if (religion != null && t("religions").none { it.s("id") == religion }) fail(422, "022", "Unknown religion")
        body.o("asset")?.takeIf { !it.s("src").isNullOrBlank() }?.let { storePhoto(u, it) }
        u.addProperty("full_name", name)
        u.addProperty("email", email)
        dob?.let { u.addProperty("dob", it) }
        phone?.let { u.addProperty("phone_number", it) }
        pob?.let { u.addProperty("pob_id", it) }
        religion?.let { u.addProperty("religion_id", it) }
        return env(obj("profile" to profileJson(ctx)))
    }

    private fun storePhoto(u: JsonObject, asset: JsonObject) {
        val src = asset.s("src")!!.substringAfter("base64,")
        val bytes = runCatching { Base64.getMimeDecoder().decode(src) }.getOrNull()
        if (bytes == null || bytes.isEmpty()) fail(422, "022", "The photo is not valid base64")
        if (bytes.size > 5 * 1024 * 1024) fail(422, "022", "The photo is larger than 5 MB")
        val type = when {
            bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "image/jpeg"
            bytes.size > 3 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> "image/png"
            else -> asset.s("content_type") ?: "application/octet-stream"
        }
        val id = nextId("ast")
        var name = (asset.s("filename") ?: "photo").replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "photo" }
        if (!name.contains('.')) name += if (type == "image/jpeg") ".jpg" else ".png"
        val path = "/files/assets/$id/$name"
        blobs[path] = Blob(type, bytes)
        u.addProperty("avatar", path)
        u.addProperty("avatar_type", type)
        u.addProperty("asset_id", id)
    }

    private fun profileJson(ctx: Ctx): JsonObject {
        val u = ctx.user
        val a = addressOf(ctx.uid)
        val names = u.s("full_name").orEmpty().split(' ', limit = 2)
        return obj(
            "address" to a?.let {
                obj("city" to null, "city_id" to null, "full_address" to null, "id" to it.s("id"),
                    "latitude" to it.get("latitude"), "longitude" to it.get("longitude"), "postal_code" to it.s("postal_code"),
                    "region" to null, "region_id" to null, "street" to it.s("street"), "subarea" to null, "subarea_id" to null)
            },
            "dob" to u.s("dob"), "email" to u.s("email"), "first_name" to names.first(), "full_name" to u.s("full_name"),
            "gender" to u.s("gender"), "gender_text" to genderText(u.s("gender")),
            "homeroom_class" to homeroomClasses(ctx).firstOrNull()?.let(::classJson),
            "id" to u.s("id"), "last_name" to names.getOrNull(1), "nik" to u.s("nik"), "nip" to u.s("nip"),
            "nis" to null, "nisn" to null, "parents" to null, "phone_number" to u.s("phone_number"),
            "photo_url" to u.s("avatar"),
            "pob" to t("cities").firstOrNull { it.i("id") == u.i("pob_id") }?.s("name"),
            "religion" to t("religions").firstOrNull { it.s("id") == u.s("religion_id") }?.s("name"),
            "title" to u.s("title")
        )
    }

    // ------------------------------------------------------------------------------------------
    // Inbox, Firebase tokens, messaging API

    private fun inboxOf(ctx: Ctx) =
        t("inbox").filter { it.s("recipient_id") == ctx.uid && it.s("school_id") == ctx.sid && !it.b("deleted") }

    private fun inboxes(r: Req): Out {
        val ctx = auth(r)
        val page = r.q("page")?.toIntOrNull() ?: 1
        val perPage = r.q("per_page")?.toIntOrNull() ?: 10
        if (page < 1 || perPage < 1) fail(422, "022", "page and per_page must be positive")
        val category = r.q("category")?.takeIf { it != "all" }
        val search = r.q("search")?.trim()
        val all = inboxOf(ctx)
            .filter { category == null || it.s("category") == category }
            .filter { m -> search.isNullOrEmpty() || listOf(m.s("title"), m.s("body"), senderOf(m).s("name")).any { it?.contains(search, true) == true } }
            .sortedByDescending { it.s("created_at") }
        val items = all.drop((page - 1) * perPage).take(perPage)
        val hasMore = page * perPage < all.size
        return ok(obj(
            "data" to items.map { m ->
                val sender = senderOf(m)
                obj("body" to m.s("body"), "category" to m.s("category"), "created_at" to m.s("created_at"), "id" to m.s("id"),
                    "isRead" to m.b("read"), "parent_message" to m.s("uid"), "sender_photo" to sender.s("photo"),
                    "sender" to sender.s("name"), "sender_id" to sender.s("uid"), "title" to m.s("title"))
            },
            "pagination" to obj(
                "current_page" to page, "has_more" to hasMore, "next_page" to (if (hasMore) page + 1 else null),
                "offset" to (page - 1) * perPage, "prev_page" to (if (page > 1) page - 1 else null), "total_count" to all.size
            )
        ))
    }

    private fun ownMessage(ctx: Ctx, id: String) =
        inboxOf(ctx).firstOrNull { it.s("id") == id || it.s("uid") == id } ?: fail(404, "044", "Message not found")

    private fun markRead(r: Req, id: String): Out {
        ownMessage(auth(r), id).addProperty("read", true)
        return done()
    }

    private fun inboxDetail(r: Req, id: String): Out = env(detailJson(ownMessage(auth(r), id)))

    private fun senderOf(m: JsonObject): JsonObject {
        m.o("sender")?.let { return it }
        if (m.s("category") == "attendance") {
            val student = find("users", m.o("metadata")?.s("student_id"))
            val parent = student?.o("parent") ?: JsonObject()
            return obj("name" to parent.s("full_name"), "photo" to parent.s("avatar"), "role" to "Orang tua ${student?.s("full_name") ?: ""}".trim(), "uid" to parent.s("id"))
        }
        val school = find("schools", m.s("school_id")) ?: JsonObject()
        return obj("name" to school.s("name"), "photo" to school.s("logo"), "role" to "Sekolah", "uid" to school.s("id"))
    }

    private fun metadataOf(m: JsonObject): JsonObject {
        val md = m.o("metadata")?.deepCopy() ?: JsonObject()
        if (m.s("category") != "attendance") return md
        val student = find("users", md.s("student_id"))
        val start = parseDate(md.s("start_date"))
        val end = parseDate(md.s("end_date"))
        md.addProperty("student_name", student?.s("full_name"))
        md.addProperty("school_id", m.s("school_id"))
        md.addProperty("school_period_id", find("schools", m.s("school_id"))?.o("current_period")?.s("id"))
        if (!md.has("is_accepted")) md.addProperty("is_accepted", "")
        start?.let { md.addProperty("start_day", dayName(it)) }
        end?.let { md.addProperty("end_day", dayName(it)) }
        if (md.s("attendance_type") == "homeroom") md.addProperty("homeroom_class_id", student?.s("class_id"))
        md.add("subject_schedule_info", scheduleInfo(m))
        return md
    }

    private fun scheduleInfo(m: JsonObject): JsonArray {
        val md = m.o("metadata") ?: return JsonArray()
        val start = parseDate(md.s("start_date")) ?: return JsonArray()
        val end = parseDate(md.s("end_date")) ?: start
        if (md.s("attendance_type") != "subject") return JsonArray()
        val student = find("users", md.s("student_id")) ?: return JsonArray()
        val out = JsonArray()
        generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.forEach { d ->
            subjectSchedulesOf(student.s("class_id"), md.s("school_subject_id")).filter { it.s("day") == dayName(d) }.forEach { ss ->
                out.add(obj("subject" to find("subjects", md.s("school_subject_id"))?.s("name"), "time" to timeRange(ss)))
            }
        }
        return out
    }

    private fun detailJson(m: JsonObject): JsonObject {
        val sender = senderOf(m)
        return obj(
            "_id" to m.s("id"), "id" to m.s("id"), "uid" to m.s("uid"), "ancestors" to JsonArray(),
            "attachments" to m.arr("attachments"), "body" to m.s("body"), "children" to m.arr("children"),
            "created_at" to m.s("created_at"), "deleted" to m.b("deleted"), "intent" to m.s("category"),
            "metadata" to metadataOf(m), "parent_message" to null, "read" to m.b("read"),
            "recipient" to obj("service_type" to "wt", "uid" to m.s("recipient_id")),
            "sender" to obj("name" to sender.s("name"), "photo" to sender.s("photo"), "role" to sender.s("role")),
            "title" to m.s("title"), "updated_at" to (m.s("updated_at") ?: m.s("created_at"))
        )
    }

    private fun registerFirebase(ctx: Ctx, body: JsonObject): Out {
        val uid = body.s("uid") ?: ctx.uid
        if (uid != ctx.uid) fail(403, "040", "You can only register tokens for yourself")
        val list = body.o("token")?.arr("firebase")?.mapNotNull { if (it.isJsonNull) null else it.asString }?.filter { it.isNotBlank() }.orEmpty()
        if (list.isEmpty()) fail(422, "022", "The Firebase token is missing")
        val entry = db.o("firebase_tokens")?.o(uid) ?: JsonObject().also { e ->
            (db.o("firebase_tokens") ?: JsonObject().also { db.add("firebase_tokens", it) }).add(uid, e)
        }
        entry.addProperty("name", body.s("name"))
        entry.addProperty("photo", body.s("photo"))
        val tokensArr = entry.arr("tokens")
        list.filter { tok -> tokensArr.none { it.asString == tok } }.forEach { tokensArr.add(it) }
        return done()
    }

    private fun unregisterFirebase(ctx: Ctx, uid: String, body: JsonObject?): Out {
        if (uid != ctx.uid) fail(403, "040", "You can only unregister your own tokens")
        val all = db.o("firebase_tokens") ?: return done()
        val only = body?.o("token")?.arr("firebase")?.mapNotNull { if (it.isJsonNull) null else it.asString }.orEmpty()
        if (only.isEmpty()) all.remove(uid)
        else all.o(uid)?.arr("tokens")?.let { arr -> arr.toList().filter { it.asString in only }.forEach { arr.remove(it) } }
        return done()
    }

    private fun messageJson(m: JsonObject): JsonObject {
        val sender = senderOf(m)
        return obj(
            "attachments" to m.arr("attachments"), "body" to m.s("body"), "created_at" to m.s("created_at"),
            "deleted" to m.b("deleted"), "_id" to m.s("id"), "intent" to m.s("category"), "metadata" to metadataOf(m),
            "link" to null, "read" to m.b("read"), "recipient" to obj("uid" to m.s("recipient_id")),
            "sender" to obj("device" to null, "name" to sender.s("name"), "uid" to sender.s("uid"), "photo" to sender.s("photo")),
            "title" to m.s("title"), "updated_at" to (m.s("updated_at") ?: m.s("created_at"))
        )
    }

    private fun criteriaField(m: JsonObject, key: String): String? = when (key) {
        "recipient.uid" -> m.s("recipient_id")
        "deleted" -> m.b("deleted").toString()
        "read" -> m.b("read").toString()
        "intent" -> m.s("category")
        "service_type" -> "wt"
        "sender.name" -> senderOf(m).s("name")
        "_id" -> m.s("id")
        else -> m.s(key)
    }

    private fun matches(m: JsonObject, criteria: JsonObject): Boolean = criteria.entrySet().all { (key, want) ->
        when {
            key == "\$or" -> want.isJsonArray && want.asJsonArray.any { it.isJsonObject && matches(m, it.asJsonObject) }
            want.isJsonObject && want.asJsonObject.has("\$regex") -> {
                val options = want.asJsonObject.s("\$options").orEmpty()
                val regex = runCatching {
                    Regex(want.asJsonObject.s("\$regex")!!, if ('i' in options) setOf(RegexOption.IGNORE_CASE) else emptySet())
                }.getOrNull() ?: fail(400, "022", "The search pattern is not valid")
                criteriaField(m, key)?.let { regex.containsMatchIn(it) } == true
            }
            want.isJsonNull -> criteriaField(m, key) == null
            want.isJsonPrimitive -> criteriaField(m, key) == want.asString
            else -> false
        }
    }

    private fun messages(r: Req): Out {
        val u = messagingUser(r)
        r.q("userId")?.let { if (it != u.s("id")) fail(403, "040", "You can only read your own messages") }
        val criteria = r.q("criteria")?.let {
            runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() ?: fail(400, "022", "criteria must be a JSON object")
        } ?: JsonObject()
        val page = r.q("page")?.toIntOrNull() ?: 1
        val perPage = r.q("maxPerPage")?.toIntOrNull() ?: 10
        if (page < 1 || perPage < 1) fail(422, "022", "page and maxPerPage must be positive")
        val own = t("inbox").filter { it.s("recipient_id") == u.s("id") }
        val hits = own.filter { matches(it, criteria) }.let { list ->
            if (r.q("fromLatest") == "false") list.sortedBy { it.s("created_at") } else list.sortedByDescending { it.s("created_at") }
        }
        return ok(obj(
            "data" to hits.drop((page - 1) * perPage).take(perPage).map(::messageJson),
            "deleted_count" to own.count { it.b("deleted") }, "offset" to (page - 1) * perPage,
            "read_count" to own.count { it.b("read") }, "total_count" to hits.size,
            "unread_count" to own.count { !it.b("read") }
        ))
    }

    private fun userMessage(r: Req, id: String): JsonObject {
        val u = messagingUser(r)
        return t("inbox").firstOrNull { (it.s("id") == id || it.s("uid") == id) && it.s("recipient_id") == u.s("id") }
            ?: fail(404, "044", "Message not found")
    }

    private fun messageDetail(r: Req, id: String): Out = env(detailJson(userMessage(r, id)))

    private fun updateMessage(r: Req, id: String): Out {
        val m = userMessage(r, id)
        r.json.get("read")?.takeIf { it.isJsonPrimitive }?.let { m.addProperty("read", it.asBoolean) }
        return env(messageJson(m))
    }

    // ------------------------------------------------------------------------------------------
    // Classes, subjects, students

    private fun classOf(id: String?) = find("classes", id)
    private fun subjectClassesOf(ctx: Ctx) =
        t("subject_classes").filter { it.s("teacher_id") == ctx.uid && classOf(it.s("class_id"))?.s("school_id") == ctx.sid }
    private fun homeroomClasses(ctx: Ctx) =
        t("classes").filter { it.s("school_id") == ctx.sid && it.s("homeroom_teacher_id") == ctx.uid }
    private fun accessibleClasses(ctx: Ctx): List<JsonObject> {
        val ids = subjectClassesOf(ctx).map { it.s("class_id") }.toSet() + homeroomClasses(ctx).map { it.s("id") }
        return t("classes").filter { it.s("id") in ids }.sortedBy { it.s("name") }
    }
    private fun studentsOf(classId: String?) =
        t("users").filter { it.s("role") == "student" && it.s("class_id") == classId }.sortedBy { it.s("full_name") }
    private fun subjectSchedulesOf(classId: String?, subjectId: String?): List<JsonObject> {
        val sc = t("subject_classes").filter { it.s("class_id") == classId && it.s("subject_id") == subjectId }.map { it.s("id") }
        return t("subject_schedules").filter { it.s("subject_class_id") in sc }.sortedBy { it.s("start_time") }
    }
    private fun mySchedules(ctx: Ctx): List<JsonObject> {
        val sc = subjectClassesOf(ctx).map { it.s("id") }.toSet()
        return t("subject_schedules").filter { it.s("subject_class_id") in sc }
    }
    private fun holidayOn(ctx: Ctx, d: LocalDate) =
        t("holidays").firstOrNull { it.s("date") == d.toString() && (it.s("school_id") == null || it.s("school_id") == ctx.sid) }

    private fun classFilter(r: Req): Out {
        val ctx = auth(r)
        val classes = when (r.q("attendance_type")) {
            "homeroom" -> homeroomClasses(ctx)
            "subject" -> subjectClassesOf(ctx).mapNotNull { classOf(it.s("class_id")) }.distinctBy { it.s("id") }
            null -> accessibleClasses(ctx)
            else -> fail(422, "022", "attendance_type must be homeroom or subject")
        }
        return env(obj("classes" to classes.map(::classJson)))
    }

    private fun subjectFilter(r: Req): Out {
        val ctx = auth(r)
        val classId = r.q("class_id")
        val subjects = subjectClassesOf(ctx).filter { classId == null || it.s("class_id") == classId }
            .mapNotNull { find("subjects", it.s("subject_id")) }.distinctBy { it.s("id") }.sortedBy { it.s("name") }
        return env(obj("subjects" to subjects.map { obj("id" to it.s("id"), "subject_name" to it.s("name"), "class_year" to it.s("class_year")) }))
    }

    private fun subjectClassFilter(r: Req): Out {
        val ctx = auth(r)
        return env(obj("subject_classes" to subjectClassesOf(ctx).map { sc ->
            val subject = find("subjects", sc.s("subject_id"))
            obj("classs" to classOf(sc.s("class_id"))?.let(::classeJson), "id" to sc.s("id"),
                "school_subject" to obj("alias_name" to subject?.s("name"), "id" to subject?.s("id")))
        }))
    }

    private fun attitudeAspects(r: Req): Out {
        val ctx = auth(r)
        return env(obj("attitude_aspects" to t("attitude_aspects").filter { it.s("school_id") == ctx.sid }))
    }

    private fun studentUsers(r: Req): Out {
        val ctx = auth(r)
        val accessible = accessibleClasses(ctx).map { it.s("id") }
        val requested = (r.qs("class_id[]") + r.qs("class_id")).distinct()
        requested.forEach { if (it !in accessible) fail(422, "022", "Class $it is not one of your classes") }
        val perPage = r.q("per_page")?.toIntOrNull() ?: 25
        val page = r.q("page")?.toIntOrNull() ?: 1
        if (page < 1 || perPage < 1) fail(422, "022", "page and per_page must be positive")
        val all = requested.ifEmpty { accessible }.flatMap { cid -> studentsOf(cid) }
        return env(obj("users" to obj(
            "entries" to all.drop((page - 1) * perPage).take(perPage).map {
                obj("class_id" to it.s("class_id"), "class_name" to classOf(it.s("class_id"))?.s("name"), "full_name" to it.s("full_name"), "id" to it.s("id"))
            },
            "size" to perPage, "total_entries" to all.size, "total_pages" to pages(all.size, perPage)
        )))
    }

    private fun studentList(r: Req): Out {
        val ctx = auth(r)
        val classes = homeroomClasses(ctx).ifEmpty { accessibleClasses(ctx) }
        val users = classes.flatMap { cls ->
            val students = studentsOf(cls.s("id"))
            val knowledge = students.associate { it.s("id") to averageFinal(ctx, it, "knowledge") }
            val skill = students.associate { it.s("id") to averageFinal(ctx, it, "skill") }
            val attitude = students.associate { s ->
                s.s("id") to t("attitude_assessments").filter { a -> a.arr("students").objs().any { it.s("user_id") == s.s("id") } }
                    .mapNotNull { it.i("score")?.toDouble() }.takeIf { it.isNotEmpty() }?.average()
            }
            val overall = students.associate { s ->
                s.s("id") to listOfNotNull(knowledge[s.s("id")], skill[s.s("id")]).takeIf { it.isNotEmpty() }?.average()
            }
            fun rank(values: Map<String?, Double?>, id: String?): JsonObject {
                val v = values[id] ?: return obj("rank" to null, "score" to null)
                return obj("rank" to 1 + values.values.count { it != null && it > v }, "score" to Math.round(v * 100) / 100.0)
            }
            students.map { s ->
                obj("attendance_report" to obj("percentage" to attendancePercentage(s)),
                    "class_rank" to obj("attitude" to rank(attitude, s.s("id")), "knowledge" to rank(knowledge, s.s("id")),
                        "overall_rank" to rank(overall, s.s("id")), "skill" to rank(skill, s.s("id")), "total_students" to students.size),
                    "full_name" to s.s("full_name"), "gender" to s.s("gender"), "id" to s.s("id"),
                    "student" to obj("nis" to s.s("nis"), "nisn" to s.s("nisn")))
            }
        }
        return env(obj("school_year" to ctx.school!!.o("current_school_year")?.s("period_name"), "users" to users))
    }

    // ------------------------------------------------------------------------------------------
    // Schedule

    private fun weekOf(d: LocalDate): List<LocalDate> {
        val monday = d.minusDays(d.dayOfWeek.value - 1L)
        return (0L..5L).map { monday.plusDays(it) }
    }

    private fun timeRange(o: JsonObject) = "${o.s("start_time")} - ${o.s("end_time")}"

    private fun noteOf(scheduleId: String?, date: String?) =
        t("schedule_notes").firstOrNull { it.s("subject_schedule_id") == scheduleId && it.s("date") == date }

    private fun subjectItem(ss: JsonObject, d: LocalDate): JsonObject {
        val sc = find("subject_classes", ss.s("subject_class_id"))!!
        val subject = find("subjects", sc.s("subject_id"))?.s("name")
        return obj("classes" to classOf(sc.s("class_id"))?.s("name"), "description" to subject, "edit" to true, "icon" to null,
            "id" to ss.s("id"), "note" to noteOf(ss.s("id"), d.toString())?.s("description"), "schedule_event" to null,
            "source" to "subject", "time" to timeRange(ss), "title" to subject)
    }

    private fun activityItem(a: JsonObject) = obj(
        "classes" to classOf(a.s("class_id"))?.s("name"), "description" to a.s("description"), "edit" to true, "icon" to null,
        "id" to a.s("id"), "note" to a.s("note"), "schedule_event" to null, "source" to a.s("type"), "time" to timeRange(a),
        "title" to (a.s("description") ?: a.s("note"))
    )

    private fun schedule(r: Req): Out {
        val ctx = auth(r)
        val date = dateParam(r.q("date"), "date") ?: today()
        val classes = (r.qs("class_id[]") + r.qs("class_id")).toSet()
        val days = weekOf(date).map { d ->
            val holiday = holidayOn(ctx, d)
            val items = mutableListOf<JsonObject>()
            if (holiday != null) {
                items += obj("classes" to null, "description" to holiday.s("name"), "edit" to false, "icon" to null, "id" to holiday.s("id"),
                    "note" to null, "schedule_event" to null, "source" to "holiday", "time" to "00:00 - 23:59", "title" to holiday.s("name"))
            } else {
                mySchedules(ctx).filter { it.s("day") == dayName(d) }
                    .filter { classes.isEmpty() || find("subject_classes", it.s("subject_class_id"))?.s("class_id") in classes }
                    .forEach { items += subjectItem(it, d) }
            }
            t("activity_schedules").filter { it.s("teacher_id") == ctx.uid && it.s("school_id") == ctx.sid && it.s("date") == d.toString() }
                .filter { classes.isEmpty() || it.s("class_id") in classes }
                .forEach { items += activityItem(it) }
            obj("current" to (d == today()), "date" to d.toString(),
                "datename" to d.format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.ENGLISH)), "dayname" to dayName(d),
                "holiday" to (holiday != null), "items" to items.sortedBy { it.s("time") })
        }
        return env(obj("activity_schedules" to days))
    }

    private fun myActivity(ctx: Ctx, id: String) =
        t("activity_schedules").firstOrNull { it.s("id") == id && it.s("teacher_id") == ctx.uid && it.s("school_id") == ctx.sid }

    private fun mySubjectSchedule(ctx: Ctx, id: String) = mySchedules(ctx).firstOrNull { it.s("id") == id }

    private fun scheduleDetail(r: Req, id: String): Out {
        val ctx = auth(r)
        val date = dateParam(r.q("date"), "date")
        val source = r.q("source")
        if (source == null || source == "subject") {
            mySubjectSchedule(ctx, id)?.let { ss ->
                if (date != null && dayName(date) != ss.s("day")) fail(422, "022", "This schedule is not held on $date")
                val item = subjectItem(ss, date ?: today())
                val sc = find("subject_classes", ss.s("subject_class_id"))!!
                return env(obj("class_id" to sc.s("class_id"), "classes" to item.s("classes"), "date_end" to date?.toString(),
                    "date_start" to date?.toString(), "description" to item.s("description"), "edit" to true, "grouper" to null,
                    "icon" to null, "id" to id, "note" to item.s("note"), "source" to "subject", "status" to "active", "time" to item.s("time")))
            }
        }
        val a = myActivity(ctx, id)?.takeIf { source == null || it.s("type") == source } ?: fail(404, "044", "Schedule not found")
        return env(obj("class_id" to a.s("class_id"), "classes" to classOf(a.s("class_id"))?.s("name"), "date_end" to a.s("date"),
            "date_start" to a.s("date"), "description" to a.s("description"), "edit" to true, "grouper" to null, "icon" to null,
            "id" to a.s("id"), "note" to a.s("note"), "source" to a.s("type"), "status" to "active", "time" to timeRange(a)))
    }

    private fun fillActivity(ctx: Ctx, r: Req, a: JsonObject, fixedType: String?) {
        val date = dateParam(r.q("date") ?: r.f("date"), "date") ?: fail(422, "022", "The date is required")
        val type = r.f("activity_schedule[schedule_type]")?.trim()
        if (type != "personal" && type != "additional") fail(422, "022", "The schedule type must be personal or additional")
        if (fixedType != null && type != fixedType) fail(422, "022", "The schedule type cannot be changed")
        val start = clock(r.f("activity_schedule[start_time]")) ?: fail(422, "022", "The start time is required (HH:mm)")
        val end = clock(r.f("activity_schedule[end_time]")) ?: fail(422, "022", "The end time is required (HH:mm)")
        if (end <= start) fail(422, "022", "The end time must be after the start time")
        val title = r.f("activity_schedule[description]")?.trim()?.takeIf { it.isNotEmpty() }
        val note = r.f("activity_schedule[note]")?.trim()?.takeIf { it.isNotEmpty() }
        var classId: String? = null
        if (type == "personal") {
            if (note == null) fail(422, "022", "The description is required")
        } else {
            if (title == null) fail(422, "022", "The title is required")
            classId = r.f("activity_schedule[classs_id]")?.trim()?.takeIf { it.isNotEmpty() } ?: fail(422, "022", "The class is required")
            if (accessibleClasses(ctx).none { it.s("id") == classId }) fail(422, "022", "Class $classId is not one of your classes")
        }
        a.addProperty("type", type)
        a.addProperty("date", date.toString())
        a.addProperty("start_time", start)
        a.addProperty("end_time", end)
        a.addProperty("class_id", classId)
        a.addProperty("description", if (type == "personal") null else title)
        a.addProperty("note", note)
    }

    private fun addSchedule(r: Req): Out {
        val ctx = auth(r)
        val a = obj("teacher_id" to ctx.uid, "school_id" to ctx.sid)
        fillActivity(ctx, r, a, null)
        a.addProperty("id", nextId("act"))
        db.arr("activity_schedules").add(a)
        return done()
    }

    private fun updateSchedule(r: Req, id: String): Out {
        val ctx = auth(r)
        val a = myActivity(ctx, id) ?: fail(404, "044", "Schedule not found")
        val copy = a.deepCopy()
        fillActivity(ctx, r, copy, a.s("type"))
        copy.entrySet().forEach { (k, v) -> a.add(k, v) }
        return done()
    }

    private fun deleteSchedule(r: Req, id: String): Out {
        val ctx = auth(r)
        val a = myActivity(ctx, id)
        if (a == null) {
            if (mySubjectSchedule(ctx, id) != null) fail(422, "022", "Subject schedules cannot be deleted")
            fail(404, "044", "Schedule not found")
        }
        db.arr("activity_schedules").remove(a)
        return done()
    }

    private fun scheduleNote(r: Req, id: String, create: Boolean): Out {
        val ctx = auth(r)
        val ss = mySubjectSchedule(ctx, id) ?: fail(404, "044", "Schedule not found")
        val date = dateParam(r.q("date"), "date") ?: fail(422, "022", "The date is required")
        if (dayName(date) != ss.s("day")) fail(422, "022", "This schedule is not held on $date")
        val text = r.f("subject_schedule_note[description]")?.trim().orEmpty()
        val existing = noteOf(id, date.toString())
        if (create) {
            if (existing != null) fail(422, "022", "A note already exists for this schedule on $date")
            if (text.isEmpty()) fail(422, "022", "The note is empty")
            db.arr("schedule_notes").add(obj("id" to nextId("note"), "subject_schedule_id" to id, "date" to date.toString(),
                "description" to text, "teacher_id" to ctx.uid))
        } else {
            if (existing == null) fail(404, "044", "There is no note for this schedule on $date")
            if (text.isEmpty()) db.arr("schedule_notes").remove(existing) else existing.addProperty("description", text)
        }
        return done()
    }

    // ------------------------------------------------------------------------------------------
    // Lessons

    private fun lessonOf(ctx: Ctx, id: String) = find("lessons", id)
        ?.takeIf { it.s("school_id") == ctx.sid && (!it.b("draft") || it.s("teacher_id") == ctx.uid) }
        ?: fail(404, "044", "Lesson not found")

    private fun lessonTypeText(type: String?) = if (type == "thematic") "Tematik" else "Non Tematik"

    private fun lessonSubjectNames(l: JsonObject) =
        l.arr("subjects").objs().mapNotNull { find("subjects", it.s("school_subject_id"))?.s("name") }.joinToString(", ")

    private fun lessonClasses(l: JsonObject) = l.strs("class_ids").mapNotNull { classOf(it) }.map(::classeJson)

    private fun lessons(r: Req): Out {
        val ctx = auth(r)
        val type = r.q("lesson_type")
        if (type != null && type != "thematic" && type != "non_thematic") fail(422, "022", "lesson_type must be thematic or non_thematic")
        val subjectId = r.q("school_subject_id")
        val classId = r.q("class_id")
        val draft = r.q("draft")?.toBoolean()
        val page = r.q("page")?.toIntOrNull() ?: 1
        val perPage = r.q("per_page")?.toIntOrNull() ?: 10
        if (page < 1 || perPage < 1) fail(422, "022", "page and per_page must be positive")
        val all = t("lessons").filter { it.s("school_id") == ctx.sid && (!it.b("draft") || it.s("teacher_id") == ctx.uid) }
            .filter { type == null || it.s("lesson_type") == type }
            .filter { l -> subjectId == null || l.arr("subjects").objs().any { it.s("school_subject_id") == subjectId } }
            .filter { classId == null || classId in it.strs("class_ids") }
            .filter { draft == null || it.b("draft") == draft }
            .sortedByDescending { it.s("created_at") }
        return ok(obj("lessons" to obj(
            "entries" to all.drop((page - 1) * perPage).take(perPage).map { l ->
                obj("attachments_count" to l.arr("attachments").size(), "chapter" to l.get("chapter"), "classes" to lessonClasses(l),
                    "created_at" to l.s("created_at"), "description" to l.s("description"), "draft" to l.b("draft"),
                    "grade" to l.s("grade"), "grade_id" to l.s("grade_id"), "id" to l.s("id"), "lesson_type" to l.s("lesson_type"),
                    "lesson_type_text" to lessonTypeText(l.s("lesson_type")), "order" to l.get("order"),
                    "subjects" to lessonSubjectNames(l), "theme" to l.s("theme"), "title" to l.s("title"))
            },
            "size" to perPage, "total_entries" to all.size, "total_pages" to pages(all.size, perPage)
        )))
    }

    private fun lessonDetail(r: Req, id: String): Out {
        val l = lessonOf(auth(r), id)
        return ok(obj(
            "id" to l.s("id"),
            "information" to obj("classes" to lessonClasses(l), "created_at" to l.s("created_at"), "description" to l.s("description"),
                "draft" to l.b("draft"), "grade" to l.s("grade"), "lesson_type" to l.s("lesson_type"),
                "lesson_type_text" to lessonTypeText(l.s("lesson_type")), "subjects" to lessonSubjectNames(l),
                "theme" to l.s("theme"), "theme_id" to l.s("theme_id"), "title" to l.s("title")),
            "lesson_plans" to obj(
                "attachment" to l.arr("attachments").objs().map { a ->
                    obj("content_type" to a.s("content_type"), "doc_aws_url" to a.s("path"), "file_size" to fileSize(a.s("path")),
                        "filename" to a.s("filename"), "id" to a.s("id"), "lesson_asset_id" to a.s("lesson_asset_id"))
                },
                "description" to l.s("plan")),
            "subjects" to l.arr("subjects").objs().map { s ->
                val subject = find("subjects", s.s("school_subject_id"))
                obj("basic_comps" to s.arr("basic_comps"), "grade_name" to "Kelas ${subject?.s("class_year")}",
                    "grade_year" to subject?.s("class_year"), "id" to s.s("id"), "school_subject_id" to s.s("school_subject_id"),
                    "subject_name" to subject?.s("name"))
            }
        ))
    }

    private fun lessonWebView(r: Req, id: String): Out {
        val l = lessonOf(auth(r), id)
        val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>${esc(l.s("title"))}</title>" +
            "<style>body{font-family:sans-serif;margin:12px;color:#333}</style></head><body>" +
            "<div class=\"lesson-plan\">${l.s("plan").orEmpty()}</div></body></html>"
        return Out.Bytes(200, "text/html; charset=utf-8", html.toByteArray(Charsets.UTF_8))
    }

    private fun commentJson(ctx: Ctx, c: JsonObject) = obj(
        "classs" to classOf(c.s("class_id"))?.let(::classeJson), "created_at" to c.s("created_at"), "description" to c.s("description"),
        "id" to c.s("id"), "is_creator" to (c.s("user_id") == ctx.uid), "user" to find("users", c.s("user_id"))?.let(::userJson)
    )

    private fun comments(r: Req, id: String): Out {
        val ctx = auth(r)
        val l = lessonOf(ctx, id)
        val classId = r.q("class_id")
        if (classId != null && classId !in l.strs("class_ids")) fail(422, "022", "Class $classId does not follow this lesson")
        val page = r.q("page")?.toIntOrNull() ?: 1
        val perPage = r.q("per_page")?.toIntOrNull() ?: 10
        if (page < 1 || perPage < 1) fail(422, "022", "page and per_page must be positive")
        val all = t("lesson_comments").filter { it.s("lesson_id") == id && (classId == null || it.s("class_id") == classId) }
            .sortedBy { it.s("created_at") }
        return ok(obj(
            "data" to obj("comments" to all.drop((page - 1) * perPage).take(perPage).map { commentJson(ctx, it) }),
            "meta" to obj("offset" to (page - 1) * perPage, "size" to perPage, "total_entries" to all.size, "total_pages" to pages(all.size, perPage)),
            "status_code" to 200
        ))
    }

    private fun addComment(r: Req, id: String): Out {
        val ctx = auth(r)
        val l = lessonOf(ctx, id)
        val classId = r.q("class_id") ?: fail(422, "022", "class_id is required")
        if (classId !in l.strs("class_ids")) fail(422, "022", "Class $classId does not follow this lesson")
        val text = r.json.o("comment")?.s("description")?.trim()
        if (text.isNullOrEmpty()) fail(422, "022", "The comment is empty")
        if (text.length > 1000) fail(422, "022", "The comment is longer than 1000 characters")
        val c = obj("id" to nextId("cmt"), "lesson_id" to id, "class_id" to classId, "user_id" to ctx.uid,
            "description" to text, "created_at" to nowIso())
        db.arr("lesson_comments").add(c)
        return env(obj("comment" to commentJson(ctx, c)))
    }

    private fun deleteComment(r: Req, id: String, commentId: String): Out {
        val ctx = auth(r)
        lessonOf(ctx, id)
        val c = t("lesson_comments").firstOrNull { it.s("id") == commentId && it.s("lesson_id") == id }
            ?.takeIf { r.q("class_id") == null || it.s("class_id") == r.q("class_id") } ?: fail(404, "044", "Comment not found")
        if (c.s("user_id") != ctx.uid) fail(403, "040", "You can only delete your own comments")
        db.arr("lesson_comments").remove(c)
        return env(obj("comment" to commentJson(ctx, c)))
    }

    // ------------------------------------------------------------------------------------------
    // Attendance

    private fun session(type: String, date: String, classId: String?, subjectId: String?) =
        t("attendance_sessions").firstOrNull {
            it.s("type") == type && it.s("date") == date && it.s("class_id") == classId && (type != "subject" || it.s("subject_id") == subjectId)
        }

    private fun sessionOrNew(type: String, date: String, classId: String?, subjectId: String?) =
        session(type, date, classId, subjectId) ?: obj("type" to type, "date" to date, "class_id" to classId,
            "subject_id" to (if (type == "subject") subjectId else null), "statuses" to JsonObject(), "updated_at" to null
        ).also { db.arr("attendance_sessions").add(it) }

    private fun saved(type: String, date: LocalDate, classId: String?, subjectId: String?) =
        session(type, date.toString(), classId, subjectId)?.s("updated_at") != null

    private fun attendanceAccess(ctx: Ctx, type: String?, classId: String?, subjectId: String?): JsonObject {
        val cls = classOf(classId)?.takeIf { it.s("school_id") == ctx.sid } ?: fail(404, "044", "Class not found")
        when (type) {
            "homeroom" -> if (cls.s("homeroom_teacher_id") != ctx.uid) fail(403, "040", "Only the homeroom teacher takes daily attendance for this class")
            "subject" -> {
                if (subjectId == null) fail(422, "022", "school_subject_id is required")
                if (subjectClassesOf(ctx).none { it.s("class_id") == classId && it.s("subject_id") == subjectId })
                    fail(403, "040", "You do not teach this subject in this class")
            }
            else -> fail(422, "022", "attendance_type must be homeroom or subject")
        }
        return cls
    }

    private fun attendanceCalendars(r: Req): Out {
        val ctx = auth(r)
        val year = r.q("year")?.toIntOrNull()
        val month = r.q("month")?.toIntOrNull()
        if (year == null || month == null || month !in 1..12) fail(422, "022", "year and month are required")
        val type = r.q("attendance_type") ?: "homeroom"
        if (type != "homeroom" && type != "subject") fail(422, "022", "attendance_type must be homeroom or subject")
        val ym = YearMonth.of(year, month)
        val days = (1..ym.lengthOfMonth()).map { ym.atDay(it) }.filter { it.dayOfWeek != DayOfWeek.SUNDAY }.mapNotNull { d ->
            if (holidayOn(ctx, d) != null) return@mapNotNull obj("date" to d.toString(), "submitted" to false, "type" to "holiday")
            val done = if (type == "homeroom") {
                homeroomClasses(ctx).takeIf { it.isNotEmpty() }?.all { saved(type, d, it.s("id"), null) }
            } else {
                mySchedules(ctx).filter { it.s("day") == dayName(d) }.mapNotNull { find("subject_classes", it.s("subject_class_id")) }
                    .takeIf { it.isNotEmpty() }?.all { saved(type, d, it.s("class_id"), it.s("subject_id")) }
            }
            done?.let { obj("date" to d.toString(), "submitted" to it, "type" to type) }
        }
        return env(obj("teach_calendars" to days))
    }

    private fun attendanceSubjectClasses(r: Req): Out {
        val ctx = auth(r)
        val date = dateParam(r.q("date"), "date")
        val list = subjectClassesOf(ctx).filter { sc ->
            date == null || (holidayOn(ctx, date) == null &&
                subjectSchedulesOf(sc.s("class_id"), sc.s("subject_id")).any { it.s("day") == dayName(date) && it.s("subject_class_id") == sc.s("id") })
        }
        return env(obj("subject_classes" to list.map { sc ->
            obj("id" to sc.s("id"), "subject_name" to find("subjects", sc.s("subject_id"))?.s("name"),
                "class_name" to classOf(sc.s("class_id"))?.s("name"), "class_id" to sc.s("class_id"), "school_subject_id" to sc.s("subject_id"))
        }))
    }

    private fun attendanceSubjectSchedules(r: Req): Out {
        val ctx = auth(r)
        val type = r.q("attendance_type") ?: "subject"
        if (type != "subject") fail(422, "022", "attendance_type must be subject")
        val classId = r.q("class_id") ?: fail(422, "022", "class_id is required")
        val subjectId = r.q("school_subject_id") ?: fail(422, "022", "school_subject_id is required")
        val date = dateParam(r.q("attendance_date"), "attendance_date") ?: fail(422, "022", "attendance_date is required")
        attendanceAccess(ctx, type, classId, subjectId)
        val list = if (holidayOn(ctx, date) != null) emptyList() else subjectSchedulesOf(classId, subjectId).filter { it.s("day") == dayName(date) }
        return env(obj("subject_schedules" to list.map {
            obj("dayname" to it.s("day"), "id" to it.s("id"), "submitted" to saved(type, date, classId, subjectId),
                "time_end" to it.s("end_time"), "time_start" to it.s("start_time"))
        }))
    }

    private fun letterFor(ctx: Ctx, student: JsonObject, type: String, date: LocalDate, subjectId: String?) =
        t("inbox").firstOrNull { m ->
            val md = m.o("metadata") ?: return@firstOrNull false
            val start = parseDate(md.s("start_date"))
            val end = parseDate(md.s("end_date")) ?: start
            m.s("category") == "attendance" && m.s("recipient_id") == ctx.uid && md.s("student_id") == student.s("id") &&
                md.s("attendance_type") == type && (type != "subject" || md.s("school_subject_id") == subjectId) &&
                start != null && !date.isBefore(start) && !date.isAfter(end)
        }

    private fun statusText(status: String?) = when (status) {
        "present" -> "Hadir"; "sick" -> "Sakit"; "permission" -> "Izin"; "abstain" -> "Alpa"
        "accepted" -> "Diterima"; "declined" -> "Ditolak"; else -> null
    }

    private fun personJson(p: JsonObject?): JsonObject? {
        p ?: return null
        val names = p.s("full_name").orEmpty().split(' ', limit = 2)
        return obj("asset" to p.s("avatar")?.let { path ->
            obj("content_type" to (p.s("avatar_type") ?: "image/png"), "doc_aws_url" to path, "file_size" to fileSize(path)?.toIntOrNull(),
                "filename" to path.substringAfterLast('/'))
        }, "first_name" to names.first(), "full_name" to p.s("full_name"), "gender" to p.s("gender"), "last_name" to names.getOrNull(1))
    }

    private fun logsJson(m: JsonObject): JsonObject {
        val md = metadataOf(m)
        val answer = md.s("is_accepted").orEmpty()
        val student = find("users", md.s("student_id"))
        val parent = student?.o("parent")
        val teacherLog = m.o("teacher_log")
        return obj(
            "status" to when (answer) { "" -> "new_message"; "true" -> "accepted"; else -> "declined" },
            "parent" to obj("user_id" to parent?.s("id"), "parent_message_id" to m.s("uid"), "message_id" to m.s("id"),
                "attachment" to m.arr("attachments").firstOrNull()?.asString, "created_at" to m.s("created_at"),
                "description" to m.s("body"), "sender" to personJson(parent), "status" to md.s("status"),
                "status_text" to statusText(md.s("status")), "start_date" to md.s("start_date"), "end_date" to md.s("end_date"),
                "start_day" to md.s("start_day"), "end_day" to md.s("end_day"), "subject_schedule_info" to md.get("subject_schedule_info")),
            "teacher" to teacherLog?.let { tl ->
                obj("attachment" to null, "created_at" to tl.s("created_at"), "description" to tl.s("description"),
                    "sender" to personJson(find("users", tl.s("teacher_id"))), "status" to tl.s("status"), "status_text" to statusText(tl.s("status")))
            }
        )
    }

    private fun attendanceIndex(r: Req): Out {
        val ctx = auth(r)
        val type = r.q("attendance_type") ?: fail(422, "022", "attendance_type is required")
        val classId = r.q("class_id") ?: fail(422, "022", "class_id is required")
        val date = dateParam(r.q("attendance_date"), "attendance_date") ?: fail(422, "022", "attendance_date is required")
        val subjectId = if (type == "subject") r.q("school_subject_id") else null
        attendanceAccess(ctx, type, classId, subjectId)
        r.q("subject_schedule_id")?.let { id ->
            val ss = find("subject_schedules", id)
            val sc = find("subject_classes", ss?.s("subject_class_id"))
            if (ss == null || sc?.s("class_id") != classId || sc.s("subject_id") != subjectId || ss.s("day") != dayName(date))
                fail(422, "022", "The subject schedule does not match this class, subject and date")
        }
        val sess = session(type, date.toString(), classId, subjectId)
        val statuses = sess?.o("statuses") ?: JsonObject()
        val isSaved = sess?.s("updated_at") != null
        val students = studentsOf(classId)
        val rows = students.map { s ->
            val letter = letterFor(ctx, s, type, date, subjectId)
            val names = s.s("full_name").orEmpty().split(' ', limit = 2)
            obj("attendance" to obj("attendance_logs" to letter?.let(::logsJson), "attendance_type" to type, "pic_note" to null,
                "pic_note_desc" to null, "status" to statuses.s(s.s("id")!!), "user_id" to s.s("id"),
                "user_note" to letter?.o("metadata")?.s("status"), "user_note_desc" to letter?.s("body")),
                "user" to obj("email" to s.s("email"), "first_name" to names.first(), "full_name" to s.s("full_name"),
                    "id" to s.s("id"), "last_name" to names.getOrNull(1)))
        }
        fun count(status: String) = if (isSaved) students.count { statuses.s(it.s("id")!!) == status } else null
        val present = count("present")
        return env(obj(
            "attended" to present, "percentage" to present?.let { if (students.isEmpty()) 0 else it * 100 / students.size },
            "total_users" to students.size, "unattended" to present?.let { students.size - it }, "present" to present,
            "permission" to count("permission"), "sick" to count("sick"), "abstain" to count("abstain"),
            "user_attendances" to rows, "last_updated_at" to sess?.s("updated_at")
        ))
    }

    private fun attendanceBulkUpdate(r: Req): Out {
        val ctx = auth(r)
        val b = r.json
        val type = b.s("attendance_type") ?: fail(422, "022", "attendance_type is required")
        val date = dateParam(b.s("attendance_date"), "attendance_date") ?: fail(422, "022", "attendance_date is required")
        val classId = b.s("class_id") ?: fail(422, "022", "class_id is required")
        b.s("school_id")?.let { if (it != ctx.sid) fail(422, "022", "school_id does not match the School-ID header") }
        val subjectId = if (type == "subject") b.s("school_subject_id") else null
        attendanceAccess(ctx, type, classId, subjectId)
        if (date.isAfter(today())) fail(422, "022", "Attendance cannot be saved for a future date")
        if (type == "subject" && subjectSchedulesOf(classId, subjectId).none { it.s("day") == dayName(date) })
            fail(422, "022", "This subject has no schedule on $date")
        val rows = b.get("attendances")?.takeIf { it.isJsonArray }?.asJsonArray?.objs().orEmpty()
        if (rows.isEmpty()) fail(422, "022", "The attendance list is empty")
        val studentIds = studentsOf(classId).map { it.s("id") }.toSet()
        rows.forEach {
            if (it.s("user_id") !in studentIds) fail(422, "022", "Student ${it.s("user_id")} is not in this class")
            if (it.s("status") !in STATUSES) fail(422, "022", "Unknown attendance status: ${it.s("status")}")
        }
        val sess = sessionOrNew(type, date.toString(), classId, subjectId)
        rows.forEach { sess.o("statuses")!!.addProperty(it.s("user_id"), it.s("status")) }
        sess.addProperty("updated_at", nowIso())
        sess.addProperty("pic_id", ctx.uid)
        return done()
    }

    private fun attendanceLetterUpdate(r: Req): Out {
        val ctx = auth(r)
        val b = r.json
        val ids = (listOf(b.s("message_id"), b.s("parent_message")) +
            (b.get("anchestors")?.takeIf { it.isJsonArray }?.asJsonArray?.map { if (it.isJsonNull) null else it.asString } ?: emptyList()))
            .filterNotNull()
        val letter = inboxOf(ctx).firstOrNull { it.s("category") == "attendance" && (it.s("id") in ids || it.s("uid") in ids) }
            ?: fail(404, "044", "Permission letter not found")
        val md = letter.o("metadata")!!
        if (!md.s("is_accepted").isNullOrEmpty()) fail(422, "023", "This permission letter has already been answered")
        val a = b.o("attendance") ?: fail(422, "022", "attendance is required")
        val status = a.s("status")
        if (status !in STATUSES) fail(422, "022", "Unknown attendance status: $status")
        a.s("user_id")?.let { if (it != md.s("student_id")) fail(422, "022", "The student does not match the permission letter") }
        val reason = a.o("attendance_log")?.s("description")?.trim().orEmpty()
        if (status == "abstain" && reason.isEmpty()) fail(422, "022", "A reason is required to decline a permission")
        answerLetter(letter, ctx.user, status!!, reason, nowIso())
        return done()
    }

    private fun answerLetter(letter: JsonObject, teacher: JsonObject, status: String, reason: String, at: String) {
        val accepted = status != "abstain"
        val md = letter.o("metadata")!!
        md.addProperty("is_accepted", accepted.toString())
        md.addProperty("approval_date", at.substring(0, 10) + " " + at.substring(11, 19) + " UTC")
        val childMeta = metadataOf(letter)
        childMeta.addProperty("is_accepted", accepted)
        childMeta.addProperty("status", status)
        val school = find("schools", letter.s("school_id"))
        val child = obj(
            "_id" to letter.s("id") + "-reply", "uid" to letter.s("uid") + "-reply", "ancestors" to listOf(letter.s("uid")),
            "attachments" to JsonArray(), "body" to reason, "created_at" to at, "deleted" to false, "depth" to 1,
            "intent" to "attendance", "metadata" to childMeta, "parent_message" to letter.s("uid"), "read" to true,
            "recipient" to obj("uid" to senderOf(letter).s("uid")),
            "sender" to obj("name" to teacher.s("full_name"), "photo" to teacher.s("avatar"), "role" to "Guru ${school?.s("name") ?: ""}".trim()),
            "title" to "Re: " + letter.s("title"), "updated_at" to at
        )
        val children = JsonArray().apply { add(child); letter.arr("children").forEach { add(it) } }
        letter.add("children", children)
        letter.add("teacher_log", obj("teacher_id" to teacher.s("id"), "status" to if (accepted) "accepted" else "declined",
            "description" to reason, "created_at" to at))
        letter.addProperty("read", true)
        letter.addProperty("updated_at", at)
        val student = find("users", md.s("student_id")) ?: return
        val type = md.s("attendance_type") ?: return
        val subjectId = md.s("school_subject_id")
        val start = parseDate(md.s("start_date")) ?: return
        val end = parseDate(md.s("end_date")) ?: start
        generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.filter { it.dayOfWeek != DayOfWeek.SUNDAY }.forEach { d ->
            if (type == "subject" && subjectSchedulesOf(student.s("class_id"), subjectId).none { it.s("day") == dayName(d) }) return@forEach
            sessionOrNew(type, d.toString(), student.s("class_id"), subjectId).o("statuses")!!.addProperty(student.s("id"), status)
        }
    }

    private fun attendancePercentage(student: JsonObject): Int? {
        val marks = t("attendance_sessions").filter { it.s("type") == "homeroom" && it.s("class_id") == student.s("class_id") }
            .mapNotNull { it.o("statuses")?.s(student.s("id")!!) }
        return if (marks.isEmpty()) null else marks.count { it == "present" } * 100 / marks.size
    }

    // ------------------------------------------------------------------------------------------
    // Attitude assessments

    private fun attitudeAssessmentJson(a: JsonObject): JsonObject {
        val aspect = find("attitude_aspects", a.s("school_attitude_id"))
        return obj(
            "aspect_name" to aspect?.s("alias_name"), "assessment_classes" to a.arr("classes"), "description" to a.s("description"),
            "event_date" to "${a.s("event_date")}T12:00:00.000Z", "id" to a.s("id"), "name" to aspect?.s("alias_name"),
            "school_attitude_id" to a.s("school_attitude_id"), "school_subject_id" to null, "score" to a.i("score"),
            "score_text" to t("attitude_scores").firstOrNull { it.i("value") == a.i("score") }?.s("label"), "subject_name" to null,
            "user_attitudes" to a.arr("students").objs().map { s ->
                obj("class_id" to s.s("class_id"), "class_name" to classOf(s.s("class_id"))?.s("name"), "id" to s.s("id"),
                    "user_id" to s.s("user_id"), "full_name" to find("users", s.s("user_id"))?.s("full_name"))
            }
        )
    }

    private fun myAttitudeAssessments(ctx: Ctx) =
        t("attitude_assessments").filter { it.s("teacher_id") == ctx.uid && it.s("school_id") == ctx.sid }

    private fun attitudeAssessments(r: Req): Out {
        val ctx = auth(r)
        val page = r.q("page")?.toIntOrNull() ?: 1
        val perPage = r.q("per_page")?.toIntOrNull() ?: 10
        if (page < 1 || perPage < 1) fail(422, "022", "page and per_page must be positive")
        val ordered = myAttitudeAssessments(ctx).sortedWith(compareBy({ it.s("event_date") }, { it.s("created_at") }))
        val all = if (r.q("from_latest") == "false") ordered else ordered.reversed()
        return env(obj("assessments" to obj(
            "entries" to all.drop((page - 1) * perPage).take(perPage).map(::attitudeAssessmentJson),
            "size" to perPage, "total_entries" to all.size, "total_pages" to pages(all.size, perPage)
        )))
    }

    private fun saveAttitudeAssessment(r: Req): Out {
        val ctx = auth(r)
        val body = r.json
        val a = body.o("assessment") ?: fail(422, "022", "assessment is required")
        body.s("mode")?.let { if (it != "full") fail(422, "022", "Unsupported mode: $it") }
        val date = parseDate(a.s("event_date")?.take(10)) ?: fail(422, "022", "event_date must be yyyy-MM-dd")
        if (date.isAfter(today())) fail(422, "022", "The event date cannot be in the future")
        val aspect = t("attitude_aspects").firstOrNull { it.s("id") == a.s("school_attitude_id") && it.s("school_id") == ctx.sid }
            ?: fail(422, "022", "Unknown attitude aspect")
        val score = a.i("score")
        if (t("attitude_scores").none { it.i("value") == score }) fail(422, "022", "Unknown attitude score")
        val accessible = accessibleClasses(ctx).map { it.s("id") }
        val students = a.get("user_attitudes")?.takeIf { it.isJsonArray }?.asJsonArray?.objs().orEmpty().distinctBy { it.s("user_id") }
        if (students.isEmpty()) fail(422, "022", "Choose at least one student")
        val sentClasses = a.get("assessment_classes")?.takeIf { it.isJsonArray }?.asJsonArray?.objs().orEmpty().map { it.s("class_id") }
        if (sentClasses.size != sentClasses.distinct().size) fail(422, "022", "A class is listed more than once")
        students.forEach { s ->
            val u = find("users", s.s("user_id"))
            if (u == null || u.s("role") != "student" || u.s("class_id") != s.s("class_id"))
                fail(422, "022", "Student ${s.s("user_id")} is not in class ${s.s("class_id")}")
            if (s.s("class_id") !in accessible) fail(422, "022", "Class ${s.s("class_id")} is not one of your classes")
        }
        val record = a.s("id")?.let { id -> myAttitudeAssessments(ctx).firstOrNull { it.s("id") == id } ?: fail(404, "044", "Assessment not found") }
            ?: obj("id" to nextId("att"), "teacher_id" to ctx.uid, "school_id" to ctx.sid, "created_at" to nowIso())
                .also { db.arr("attitude_assessments").add(it) }
        val oldClasses = record.arr("classes").objs()
        val oldStudents = record.arr("students").objs()
        record.addProperty("school_attitude_id", aspect.s("id"))
        record.addProperty("event_date", date.toString())
        record.addProperty("description", a.s("description")?.trim())
        record.addProperty("score", score)
        record.add("classes", je(students.map { it.s("class_id") }.distinct().map { cid ->
            obj("class_id" to cid, "id" to (oldClasses.firstOrNull { it.s("class_id") == cid }?.s("id") ?: nextId("atc")))
        }))
        record.add("students", je(students.map { s ->
            obj("class_id" to s.s("class_id"), "id" to (oldStudents.firstOrNull { it.s("user_id") == s.s("user_id") }?.s("id") ?: nextId("atu")),
                "user_id" to s.s("user_id"))
        }))
        return done()
    }

    private fun deleteAttitudeAssessment(r: Req, id: String): Out {
        val ctx = auth(r)
        val a = myAttitudeAssessments(ctx).firstOrNull { it.s("id") == id } ?: fail(404, "044", "Assessment not found")
        db.arr("attitude_assessments").remove(a)
        return done()
    }

    // ------------------------------------------------------------------------------------------
    // Scores

    private class ScoreParams(val cls: JsonObject, val subject: JsonObject, val period: JsonObject, val category: String, val sheet: JsonObject?)

    private class StudentScores(val perAssessment: Map<String, Int>, val perCompetency: Map<String, Int>, val nah: Int?, val pts: Int?, val pas: Int?, val final: Int?)

    private fun scoreParams(ctx: Ctx, r: Req): ScoreParams {
        val category = r.q("category") ?: fail(422, "022", "category is required")
        if (category != "knowledge" && category != "skill") fail(422, "022", "category must be knowledge or skill")
        val period = ctx.school!!.o("current_period")?.takeIf { it.s("id") == r.q("school_period_id") }
            ?: fail(422, "022", "Unknown school period")
        val classId = r.q("class_id") ?: fail(422, "022", "class_id is required")
        val subjectId = r.q("school_subject_id") ?: fail(422, "022", "school_subject_id is required")
        if (subjectClassesOf(ctx).none { it.s("class_id") == classId && it.s("subject_id") == subjectId })
            fail(403, "040", "You do not teach this subject in this class")
        val sheet = t("score_sheets").firstOrNull {
            it.s("class_id") == classId && it.s("subject_id") == subjectId && it.s("period_id") == period.s("id") && it.s("category") == category
        }
        return ScoreParams(classOf(classId)!!, find("subjects", subjectId)!!, period, category, sheet)
    }

    private fun studentScores(sheet: JsonObject, studentId: String?): StudentScores? {
        val entry = sheet.o("students")?.o(studentId ?: return null) ?: return null
        val perAssessment = LinkedHashMap<String, Int>()
        val perCompetency = HashMap<String, MutableList<Int>>()
        sheet.arr("assessments").objs().forEach { asm ->
            val marks = entry.o("scores")?.o(asm.s("id")!!) ?: return@forEach
            val values = marks.entrySet().filter { it.value.isJsonPrimitive }.map { it.key to it.value.asInt }
            if (values.isEmpty()) return@forEach
            perAssessment[asm.s("id")!!] = Math.round(values.map { it.second }.average()).toInt()
            values.forEach { (bc, v) -> perCompetency.getOrPut(bc) { mutableListOf() } += v }
        }
        val nah = perAssessment.values.takeIf { it.isNotEmpty() }?.average()?.let { Math.round(it).toInt() }
        val pts = entry.i("pts")
        val pas = entry.i("pas")
        val final = if (nah != null && pts != null && pas != null) Math.round((2.0 * nah + pts + pas) / 4).toInt() else nah
        return StudentScores(perAssessment, perCompetency.mapValues { Math.round(it.value.average()).toInt() }, nah, pts, pas, final)
    }

    private fun scoreJson(id: String, score: Int?, type: String, kkm: Int): JsonObject? {
        score ?: return null
        val passed = score >= kkm
        val (predicate, description) = when {
            score >= 90 -> "A" to "Sangat baik"
            score >= 80 -> "B" to "Baik"
            passed -> "C" to "Cukup"
            else -> "D" to "Perlu bimbingan"
        }
        return obj("description" to description, "id" to id, "improvement_status" to if (passed) "none" else "remedial",
            "passed_status" to passed, "predicate" to predicate, "result_status" to if (passed) "passed" else "not_passed",
            "score" to score, "score_type" to type)
    }

    private fun averageFinal(ctx: Ctx, student: JsonObject, category: String): Double? {
        val period = ctx.school!!.o("current_period")?.s("id")
        return t("score_sheets").filter { it.s("class_id") == student.s("class_id") && it.s("period_id") == period && it.s("category") == category }
            .mapNotNull { studentScores(it, student.s("id"))?.final?.toDouble() }.takeIf { it.isNotEmpty() }?.average()
    }

    private fun scores(r: Req): Out {
        val ctx = auth(r)
        val p = scoreParams(ctx, r)
        val kkm = p.sheet?.i("kkm") ?: 70
        val competencies = p.sheet?.arr("basic_comps")?.objs().orEmpty()
        return env(obj(
            "basic_comps" to competencies,
            "users" to studentsOf(p.cls.s("id")).map { s ->
                val sc = p.sheet?.let { studentScores(it, s.s("id")) }
                obj("asset" to userAsset(s), "attendance_percentage" to attendancePercentage(s),
                    "final_score" to scoreJson("fin-${p.sheet?.s("id")}-${s.s("id")}", sc?.final, "final", kkm),
                    "full_name" to s.s("full_name"), "id" to s.s("id"),
                    "user_scores" to competencies.mapNotNull { bc -> scoreJson("kd-${bc.s("id")}-${s.s("id")}", sc?.perCompetency?.get(bc.s("id")), "kd", kkm) })
            }
        ))
    }

    private fun scoreStudent(p: ScoreParams, userId: String) =
        studentsOf(p.cls.s("id")).firstOrNull { it.s("id") == userId } ?: fail(404, "044", "Student not found in this class")

    private fun scoreDetail(r: Req, userId: String): Out {
        val ctx = auth(r)
        val p = scoreParams(ctx, r)
        val s = scoreStudent(p, userId)
        val kkm = p.sheet?.i("kkm") ?: 70
        val sc = p.sheet?.let { studentScores(it, userId) }
        val tag = "${p.sheet?.s("id")}-$userId"
        return env(obj(
            "assessments" to p.sheet?.arr("assessments")?.objs().orEmpty().map { asm ->
                obj("assessment_type" to asm.s("assessment_type"), "assessment_type_text" to asm.s("assessment_type_text"),
                    "exam" to obj("exam_type" to asm.s("exam_type"), "id" to "exm-${asm.s("id")}"),
                    "exam_class" to obj("class_id" to p.cls.s("id"), "class_name" to p.cls.s("name"),
                        "deadline_date" to (asm.s("deadline_date") ?: asm.s("start_date")), "end_time" to asm.s("end_time"),
                        "id" to "exc-${asm.s("id")}", "kkm" to kkm, "start_date" to asm.s("start_date"), "start_time" to asm.s("start_time")),
                    "id" to asm.s("id"), "kkm" to kkm, "name" to asm.s("name"), "order" to asm.i("order"),
                    "user_score" to scoreJson("asm-${asm.s("id")}-$userId", sc?.perAssessment?.get(asm.s("id")), "daily", kkm))
            },
            "classs" to classeJson(p.cls),
            "school_period" to obj("date_end" to p.period.s("date_end"), "date_start" to p.period.s("date_start"),
                "id" to p.period.s("id"), "period_name" to p.period.s("period_name"), "period_type" to p.period.s("period_type")),
            "school_subject" to obj("alias_name" to p.subject.s("name"), "id" to p.subject.s("id"),
                "nah_score" to scoreJson("nah-$tag", sc?.nah, "nah", kkm), "pas_score" to scoreJson("pas-$tag", sc?.pas, "pas", kkm),
                "pts_score" to scoreJson("pts-$tag", sc?.pts, "pts", kkm), "user_score" to scoreJson("fin-$tag", sc?.final, "final", kkm)),
            "user" to userJson(s)
        ))
    }

    private fun scoreAssessment(r: Req, userId: String, assessmentId: String): Out {
        val ctx = auth(r)
        val p = scoreParams(ctx, r)
        scoreStudent(p, userId)
        val asm = p.sheet?.arr("assessments")?.objs()?.firstOrNull { it.s("id") == assessmentId } ?: fail(404, "044", "Assessment not found")
        val kkm = p.sheet.i("kkm") ?: 70
        val marks = p.sheet.o("students")?.o(userId)?.o("scores")?.o(assessmentId)
        return env(asm.strs("basic_comp_ids").mapNotNull { id -> p.sheet.arr("basic_comps").objs().firstOrNull { it.s("id") == id } }.map { bc ->
            obj("content" to bc.s("content"), "id" to bc.s("id"), "number" to bc.s("number"),
                "user_score" to scoreJson("bc-${bc.s("id")}-$assessmentId-$userId", marks?.i(bc.s("id")!!), "kd", kkm))
        })
    }

    // ------------------------------------------------------------------------------------------
    // JSON shapes shared by several answers

    private fun userAsset(u: JsonObject): JsonObject? = u.s("avatar")?.let { path ->
        obj("content_type" to (u.s("avatar_type") ?: "image/png"), "doc_aws_url" to path, "file_size" to fileSize(path),
            "filename" to path.substringAfterLast('/'), "id" to (u.s("asset_id") ?: "ast-${u.s("id")}"))
    }

    private fun genderText(g: String?) = when (g) { "female" -> "Perempuan"; "male" -> "Laki-laki"; else -> null }

    private fun userJson(u: JsonObject) = obj(
        "asset" to userAsset(u), "dob" to u.s("dob"), "email" to u.s("email"), "full_name" to u.s("full_name"),
        "gender" to u.s("gender"), "gender_text" to genderText(u.s("gender")), "id" to u.s("id"),
        "phone_number" to u.s("phone_number"), "pob_id" to u.i("pob_id"), "religion_id" to u.s("religion_id"),
        "asset_id" to u.s("asset_id")
    )

    private fun schoolJson(s: JsonObject) = obj(
        "asset" to s.s("logo")?.let { obj("id" to "ast-${s.s("id")}", "content_type" to "image/png", "doc_aws_url" to it, "filename" to it.substringAfterLast('/')) },
        "asset_id" to "ast-${s.s("id")}", "demo" to s.b("demo"), "email" to s.s("email"), "full_address" to s.o("full_address"),
        "id" to s.s("id"), "institution_id" to s.s("institution_id"), "level" to s.s("level"), "name" to s.s("name"),
        "phone" to s.s("phone"), "school_type" to s.s("school_type"), "slug" to s.s("slug"), "status" to s.s("status")
    )

    private fun classJson(c: JsonObject) = obj(
        "class_type" to c.s("class_type"), "credit_status" to c.b("credit_status"), "grade_id" to c.s("grade_id"), "id" to c.s("id"),
        "name" to c.s("name"), "school_id" to c.s("school_id"), "school_major_id" to c.s("school_major_id"), "school_subject_id" to null
    )

    private fun classeJson(c: JsonObject) = obj(
        "class_type" to c.s("class_type"), "class_year" to c.s("class_year"), "grade_name" to c.s("grade_name"), "id" to c.s("id"),
        "major_name" to c.s("major_name"), "name" to c.s("name")
    )

    // ------------------------------------------------------------------------------------------
    // Files

    private fun fileBytes(path: String): Blob? {
        blobs[path]?.let { return it }
        if (path !in knownFiles) return null
        val name = path.substringAfterLast('/')
        return when (name.substringAfterLast('.').lowercase()) {
            "png", "jpg", "jpeg" -> Blob("image/png", png(name.hashCode()))
            "pdf" -> Blob("application/pdf", pdf(name))
            else -> Blob("application/octet-stream", name.toByteArray())
        }
    }

    private fun fileSize(path: String?): String? = path?.let { fileBytes(it)?.bytes?.size?.toString() }

    private fun file(r: Req): Out {
        val blob = fileBytes("/" + r.segs.joinToString("/")) ?: fail(404, "044", "File not found")
        return Out.Bytes(200, blob.type, blob.bytes)
    }

    private fun png(seed: Int): ByteArray {
        val size = 16
        val raw = ByteArrayOutputStream()
        repeat(size) {
            raw.write(0)
            repeat(size) { raw.write(seed shr 16 and 0xFF); raw.write(seed shr 8 and 0xFF); raw.write(seed and 0xFF) }
        }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val packed = ByteArrayOutputStream()
        val buf = ByteArray(1024)
        while (!deflater.finished()) packed.write(buf, 0, deflater.deflate(buf))
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun int(v: Int) = byteArrayOf((v shr 24).toByte(), (v shr 16).toByte(), (v shr 8).toByte(), v.toByte())
        fun chunk(type: String, data: ByteArray) {
            out.write(int(data.size))
            val body = type.toByteArray() + data
            out.write(body)
            out.write(int(CRC32().apply { update(body) }.value.toInt()))
        }
        chunk("IHDR", int(size) + int(size) + byteArrayOf(8, 2, 0, 0, 0))
        chunk("IDAT", packed.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun pdf(title: String): ByteArray {
        val text = title.filter { it.code in 32..126 && it !in "()\\" }
        val stream = "BT /F1 14 Tf 40 100 Td ($text) Tj ET"
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        val sb = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = sb.length
        sb.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append("%010d 00000 n \n".format(it)) }
        sb.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.US_ASCII)
    }

    // ------------------------------------------------------------------------------------------
    // Small helpers

    private fun t(name: String): List<JsonObject> = db.arr(name).objs()
    private fun find(name: String, id: String?): JsonObject? = id?.let { t(name).firstOrNull { o -> o.s("id") == it } }
    private fun nextId(prefix: String) = "$prefix-${++counter}"
    private fun fail(status: Int, code: String, message: String): Nothing = throw ApiError(status, code, message)
    private fun ok(body: JsonElement) = Out.Json(200, body)
    private fun env(data: Any?) = ok(obj("data" to data, "status_code" to 200))
    private fun done() = ok(obj("status_code" to 200))
    private fun error(status: Int, code: String, message: String) =
        Out.Json(status, obj("errors" to listOf(obj("message" to message, "code" to code))))

    private fun pages(total: Int, perPage: Int) = (total + perPage - 1) / perPage
    private fun dayName(d: LocalDate) = d.dayOfWeek.name.lowercase()
    private fun parseDate(s: String?): LocalDate? = s?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
    private fun dateParam(s: String?, name: String): LocalDate? =
        s?.takeIf { it.isNotBlank() }?.let { parseDate(it) ?: fail(422, "022", "$name must be a date as yyyy-MM-dd") }
    private fun clock(s: String?): String? = s?.trim()?.let { CLOCK.matchEntire(it) }?.let { "${it.groupValues[1]}:${it.groupValues[2]}" }
    private fun esc(s: String?) = s.orEmpty().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    companion object {
        private val APP_HOSTS = listOf("api.core.example", "v2.notif.example", "service.school-platform.example")
        private val STATUSES = setOf("present", "sick", "permission", "abstain")
        private val PROFILE_FIELDS = listOf("full_name", "email", "phone_number", "dob", "pob_id", "religion_id", "avatar")
        private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
        private val PHONE = Regex("^\\+?[0-9]{8,15}$")
        private val CLOCK = Regex("^([01]\\d|2[0-3]):([0-5]\\d)(:[0-5]\\d)?$")
        private val REL = Regex("^(today|week)([+-]\\d+)?(T(\\d{2}):(\\d{2}))?$")
        private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

        fun defaultSeedFile(): File {
            System.getProperty("stubserver.seed")?.let { return File(it) }
            return listOf("stubs/server/seed.json", "../stubs/server/seed.json").map(::File).firstOrNull { it.isFile }
                ?: File("stubs/server/seed.json")
        }

        private fun today(): LocalDate = LocalDate.now()
        private fun nowIso(): String = ISO.format(Instant.now())

        private fun JsonObject.s(k: String): String? = get(k)?.let { if (it.isJsonNull) null else if (it.isJsonPrimitive) it.asString else it.toString() }
        private fun JsonObject.i(k: String): Int? = get(k)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asInt }.getOrNull() }
        private fun JsonObject.d(k: String): Double? = get(k)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asDouble }.getOrNull() }
        private fun JsonObject.b(k: String): Boolean = get(k)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asBoolean }.getOrNull() } ?: false
        private fun JsonObject.o(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
        private fun JsonObject.arr(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { add(k, it) }
        private fun JsonObject.strs(k: String): List<String> = arr(k).filter { it.isJsonPrimitive }.map { it.asString }
        private fun JsonArray.objs(): List<JsonObject> = filter { it.isJsonObject }.map { it.asJsonObject }

        private fun je(v: Any?): JsonElement = when (v) {
            null -> JsonNull.INSTANCE
            is JsonElement -> v
            is String -> JsonPrimitive(v)
            is Number -> JsonPrimitive(v)
            is Boolean -> JsonPrimitive(v)
            is Iterable<*> -> JsonArray().apply { v.forEach { add(je(it)) } }
            else -> JsonPrimitive(v.toString())
        }

        private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> add(k, je(v)) } }

        private fun walk(e: JsonElement, f: (String) -> String): JsonElement = when {
            e.isJsonObject -> JsonObject().apply { e.asJsonObject.entrySet().forEach { (k, v) -> add(k, walk(v, f)) } }
            e.isJsonArray -> JsonArray().apply { e.asJsonArray.forEach { add(walk(it, f)) } }
            e.isJsonPrimitive && e.asJsonPrimitive.isString -> JsonPrimitive(f(e.asString))
            else -> e
        }

        private fun decode(s: String, plusIsSpace: Boolean): String {
            val out = ByteArrayOutputStream()
            var i = 0
            while (i < s.length) {
                val c = s[i]
                if (c == '%' && i + 3 <= s.length && s.substring(i + 1, i + 3).all { it in "0123456789abcdefABCDEF" }) {
                    out.write(s.substring(i + 1, i + 3).toInt(16)); i += 3; continue
                }
                if (c == '+' && plusIsSpace) out.write(' '.code) else out.write(c.toString().toByteArray(Charsets.UTF_8))
                i++
            }
            return out.toString("UTF-8")
        }

        private fun parseParams(s: String): Map<String, List<String>> {
            val map = LinkedHashMap<String, MutableList<String>>()
            s.split('&').filter { it.isNotEmpty() }.forEach { part ->
                val k = decode(part.substringBefore('='), true)
                val v = if ('=' in part) decode(part.substringAfter('='), true) else ""
                map.getOrPut(k) { mutableListOf() } += v
            }
            return map
        }
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toIntOrNull() ?: 8080
    val server = args.getOrNull(1)?.let { StubServer(File(it)) } ?: StubServer()
    server.start(port)
    println("Stub server listening on ${server.baseUrl}")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    CountDownLatch(1).await()
}
