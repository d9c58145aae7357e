// Stand-in for the school's ASMX web service (the real one cannot be had), used for runs and tests.
// It answers the app's form POSTs to /_app/<Service>.asmx/<Method> from its own data, kept in memory
// and loaded at start from seed.json beside this class; uploads are kept in memory and served by GET.
package schoolservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class SchoolService {
	private static final String[] TABLES = {"users", "schools", "classes", "members", "kinds", "programs",
			"comments", "posts", "likes", "exams", "marks"};
	/** Comment and like targets: 1000 = a video program, 2000 = a class post. */
	private static final String PROGRAM = "1000", POST = "2000";
	private static final String[] USER_EDITABLE = {"RealName", "GenderId", "UserEmail", "Birthday"};

	private final HttpServer server;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final Map<String, List<JsonObject>> db = new HashMap<>();
	private JsonObject dictionary;
	private final Map<String, String> sessions = new HashMap<>(); // token -> UserId
	private final Map<String, String> codes = new HashMap<>(); // mobile -> last SMS code
	private final Map<String, byte[]> uploads = new HashMap<>(); // path -> bytes
	private int uploadCount;
	private volatile boolean down; // an outage: every call gets 503

	private SchoolService(int port) throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "school-service");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the service on 127.0.0.1 (port 0 = any free port). */
	public static SchoolService start(int port) {
		try {
			return new SchoolService(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** The last SMS code sent to this mobile, or null. */
	public synchronized String smsCode(String mobile) {
		return codes.get(mobile);
	}

	/** While down, every call and file gets 503 Service Unavailable, as in an outage. */
	public void down(boolean down) {
		this.down = down;
	}

	/** Reloads the seed data and drops sessions, uploads and SMS codes; the service is up. */
	public synchronized void reset() {
		try (InputStream in = SchoolService.class.getResourceAsStream("seed.json")) {
			if (in == null) throw new IllegalStateException("schoolservice/seed.json is not on the class path");
			JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			db.clear();
			for (String table : TABLES) {
				List<JsonObject> rows = new ArrayList<>();
				for (JsonElement e : seed.getAsJsonArray(table)) {
					JsonObject row = new JsonObject();
					for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
						row.addProperty(f.getKey(), f.getValue().getAsString());
					rows.add(row);
				}
				db.put(table, rows);
			}
			dictionary = seed.getAsJsonObject("dictionary");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		sessions.clear();
		codes.clear();
		uploads.clear();
		uploadCount = 0;
		down = false;
	}

	public static void main(String[] args) throws InterruptedException {
		SchoolService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("School service stand-in at " + service.baseUrl());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (down) {
				send(ex, 503, "text/plain", "Service unavailable".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith("/_app/")) {
				serveFile(ex, path);
				return;
			}
			String[] parts = path.split("/");
			if (parts.length != 4 || !parts[2].endsWith(".asmx")) {
				send(ex, 404, "text/plain", "No such method".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
			p.putAll(parseForm(body));
			JsonObject reply;
			synchronized (this) {
				reply = call(parts[2].substring(0, parts[2].length() - 5) + "/" + parts[3], p, sessionUser(ex), ex);
			}
			if (reply == null) {
				send(ex, 404, "text/plain", ("Unknown method " + parts[2] + "/" + parts[3]).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
					+ gson.toJson(reply).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
			send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] data;
		synchronized (this) {
			data = uploads.get(path);
		}
		if (data == null && path.matches("/static/[\\w-]+\\.(png|mp4)")) {
			// every seeded program's video is the one placeholder clip program.mp4
			try (InputStream in = SchoolService.class.getResourceAsStream(path.substring(8).replaceFirst("^program_\\d+\\.mp4$", "program.mp4"))) {
				if (in != null) data = in.readAllBytes();
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
				: path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		send(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> p = new HashMap<>();
		if (form == null || form.isEmpty()) return p;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	/** The user whose session token the request's JichuSys cookie carries, or null. */
	private synchronized JsonObject sessionUser(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies == null) return null;
		for (String header : cookies)
			for (String c : header.split(";")) {
				c = c.trim();
				if (c.startsWith("JichuSys=") && sessions.containsKey(c.substring(9)))
					return find("users", "UserId", sessions.get(c.substring(9)));
			}
		return null;
	}

	// ---------------------------------------------------------------- methods

	private JsonObject call(String method, Map<String, String> p, JsonObject me, HttpExchange ex) {
		switch (method) {
		case "wsAccount_User/SendValidateCode": return sendCode(p);
		case "wsAccount_User/Add": return register(p);
		case "wsAccount_User/Login": return login(p, ex);
		case "wsAccount_User/GetModel": {
			JsonObject u = find("users", "UserId", p.get("UserId"));
			return u == null ? refuse("No such user") : one(userRow(u));
		}
		case "wsAccount_User/Update": return updateUser(p, me);
		case "wsAccount_User/Update_Password": {
			JsonObject u = me != null ? me : find("users", "UserId", p.get("UserId"));
			return u == null ? refuse("No such user") : setPassword(u, p);
		}
		case "wsAccount_User/Reset_Password": {
			JsonObject u = find("users", "UserMobile", p.get("UserMobile"));
			return u == null ? refuse("No account has this mobile number") : setPassword(u, p);
		}
		case "wsAccount_User/Update_PortraitPath": return updatePortrait(p, me);
		case "wsBase_Dictionary/List": {
			JsonObject d = dictionary.getAsJsonObject(str(p, "ObjectTypeCode"));
			List<JsonObject> rows = new ArrayList<>();
			if (d != null)
				for (Map.Entry<String, JsonElement> e : d.entrySet()) {
					JsonObject row = new JsonObject();
					row.addProperty("DictionaryKey", e.getKey());
					row.addProperty("DictionaryName", e.getValue().getAsString());
					rows.add(row);
				}
			return page(rows, p);
		}
		case "wsSchools_School/List": {
			List<JsonObject> rows = rows("schools", false, this::schoolRow);
			rows = filter(rows, p, "TypeId", "SchoolTypeId", "StatusId", "StatusId");
			return page(keyword(rows, p, "SchoolName", "Address"), p);
		}
		case "wsClasses_Class/List": return classList(p);
		case "wsClasses_Member/List": {
			List<JsonObject> rows = rows("members", false, this::memberRow);
			rows = filter(rows, p, "SchoolId", "v_SchoolId", "ClassId", "ClassId", "ClassMemberTypeId", "ClassMemberTypeId",
					"TypeId", "UserTypeId", "StatusId", "StatusId");
			return page(keyword(rows, p, "v_MemberUserName", "v_MemberLoginName"), p);
		}
		case "wsClasses_Member/ListByMember": {
			List<JsonObject> rows = rows("members", false, this::memberRow);
			rows = filter(rows, p, "ClassId", "ClassId", "StudentId", "StudentId", "MemberUserId", "MemberUserId",
					"UserTypeId", "UserTypeId", "StatusId", "StatusId");
			return page(rows, p);
		}
		case "wsClasses_Member/Add": return bindChild(p);
		case "wsPrograms_Program/List": {
			List<JsonObject> rows = filter(rows("programs", true, this::programRow), p, "ProgramKindId", "ProgramKindId",
					"SchoolId", "SchoolId", "TypeId", "ProgramTypeId", "StatusId", "StatusId");
			return page(keyword(rows, p, "ProgramName", "Tags", "Intro", "Description"), p);
		}
		case "wsPrograms_Program/List_OnProgramKindId": return programsByKind(p);
		case "wsPrograms_Program/GetModel": {
			JsonObject program = find("programs", "ProgramId", p.get("ProgramId"));
			if (program == null) return refuse("No such video");
			bump(program, "ViewCount");
			return one(programRow(program));
		}
		case "wsPrograms_Program/Add_LikeCount": return like(PROGRAM, find("programs", "ProgramId", p.get("ProgramId")), me);
		case "wsAssist_Comment/List": {
			List<JsonObject> rows = filter(rows("comments", true, this::commentRow), p, "MainObjectTypeId", "MainObjectTypeId",
					"MainObjectId", "MainObjectId", "StatusId", "StatusId");
			return page(rows, p);
		}
		case "wsAssist_Comment/Add": return addComment(p, me);
		case "wsClasses_Post/List": {
			List<JsonObject> rows = filter(rows("posts", true, this::postRow), p, "SchoolId", "v_SchoolId", "ClassId", "ClassId",
					"AddUserId", "AddUserId", "TypeId", "ClassPostTypeId", "StatusId", "StatusId");
			return page(keyword(rows, p, "PostName", "PostContent"), p);
		}
		case "wsClasses_Post/GetModel": {
			JsonObject post = find("posts", "PostId", p.get("PostId"));
			if (post == null) return refuse("No such post");
			bump(post, "ViewCount");
			return one(postRow(post));
		}
		case "wsClasses_Post/Add": return addPost(p, me);
		case "wsClasses_Post/Add_LikeCount": return like(POST, find("posts", "PostId", p.get("PostId")), me);
		case "wsClasses_Post/Delete": {
			JsonObject post = find("posts", "PostId", p.get("PostId"));
			if (me == null) return refuse("Please log in first");
			if (post == null) return refuse("No such post");
			if (!str(post, "AddUserId").equals(str(me, "UserId"))) return refuse("Only its author may delete a post");
			db.get("posts").remove(post);
			return one(postRow(post));
		}
		case "wsClasses_Mark/List": {
			List<JsonObject> rows = filter(rows("marks", false, this::markRow), p, "ClassId", "v_ClassId",
					"SubjectId", "v_SubjectId", "ExamStatusId", "v_ExamStatusId");
			return page(keyword(rows, p, "v_MemberUserName", "v_ExamName"), p);
		}
		default: return null;
		}
	}

	private JsonObject sendCode(Map<String, String> p) {
		String mobile = str(p, "Mobile").trim();
		if (mobile.isEmpty()) return refuse("Please enter a mobile number");
		boolean known = find("users", "UserMobile", mobile) != null;
		if ("10".equals(p.get("ValidateTypeId")) && known) return refuse("This mobile number is already registered");
		if ("20".equals(p.get("ValidateTypeId")) && !known) return refuse("No account has this mobile number");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		// No text message goes out from here: the six-digit code is only kept in codes, where
		// smsCode reads it back, and printed to standard output, so a run or test gets it from
		// there instead of from a phone.
		System.out.println("[school service] SMS code for " + mobile + ": " + code);
		JsonObject row = new JsonObject();
		row.addProperty("Mobile", mobile);
		return one(row);
	}

	/** Checks the SMS code last sent to the mobile; a used code is dropped. */
	private boolean codeMatches(String mobile, String code) {
		if (mobile == null || code == null || !code.equals(codes.get(mobile))) return false;
		codes.remove(mobile);
		return true;
	}

	private JsonObject register(Map<String, String> p) {
		String mobile = str(p, "UserMobile"), name = str(p, "UserName");
		if (mobile.isEmpty() || name.isEmpty() || str(p, "Password").isEmpty()) return refuse("Mobile, user name and password are needed");
		if (find("users", "UserMobile", mobile) != null) return refuse("This mobile number is already registered");
		if (find("users", "UserName", name) != null) return refuse("This user name is taken");
		if (!codeMatches(mobile, p.get("ValidateCode"))) return refuse("Wrong verification code");
		JsonObject u = new JsonObject();
		u.addProperty("UserId", nextId("users", "UserId"));
		for (String f : new String[] {"UserName", "Password", "UserMobile", "RealName", "UserEmail", "Birthday"})
			u.addProperty(f, str(p, f));
		u.addProperty("UserTypeId", p.getOrDefault("UserTypeId", "30"));
		u.addProperty("SchoolId", p.getOrDefault("SchoolId", "0"));
		u.addProperty("GenderId", p.getOrDefault("GenderId", "0"));
		u.addProperty("Nickname", str(p, "UserName"));
		u.addProperty("PortraitPath", "");
		u.addProperty("AddDate", now());
		db.get("users").add(u);
		return one(idRow(u));
	}

	private JsonObject login(Map<String, String> p, HttpExchange ex) {
		String name = str(p, "UserName");
		JsonObject u = find("users", "UserName", name);
		if (u == null) u = find("users", "UserMobile", name);
		if (u == null || !str(u, "Password").equals(str(p, "Password"))) return refuse("Wrong user name or password");
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, str(u, "UserId"));
		ex.getResponseHeaders().add("Set-Cookie", "JichuSys=" + token + "; path=/");
		return one(idRow(u));
	}

	private JsonObject setPassword(JsonObject u, Map<String, String> p) {
		if (str(p, "Password").isEmpty()) return refuse("Please enter a password");
		if (!codeMatches(str(u, "UserMobile"), p.get("ValidateCode"))) return refuse("Wrong verification code");
		u.addProperty("Password", p.get("Password"));
		return one(idRow(u));
	}

	private JsonObject updateUser(Map<String, String> p, JsonObject me) {
		if (me == null) return refuse("Please log in first");
		for (String f : USER_EDITABLE)
			if (p.containsKey(f)) me.addProperty(f, p.get(f));
		return one(userRow(me));
	}

	private JsonObject updatePortrait(Map<String, String> p, JsonObject me) {
		if (me == null) return refuse("Please log in first");
		byte[] bytes = decode(str(p, "PortraitPath_Base64"));
		if (bytes == null || bytes.length == 0) return refuse("No picture was sent");
		me.addProperty("PortraitPath", store("portrait", bytes, null));
		JsonObject row = new JsonObject();
		row.addProperty("PortraitPath", str(me, "PortraitPath"));
		return one(row);
	}

	private JsonObject classList(Map<String, String> p) {
		List<JsonObject> rows = filter(rows("classes", false, this::classRow), p, "SchoolId", "SchoolId", "TypeId", "ClassTypeId",
				"StatusId", "StatusId");
		String member = str(p, "MemberUserId"), status = str(p, "MemberStatusId");
		if (!member.isEmpty() && !member.equals("0")) {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject c : rows)
				for (JsonObject m : db.get("members"))
					if (str(m, "ClassId").equals(str(c, "ClassId")) && str(m, "MemberUserId").equals(member)
							&& (status.isEmpty() || status.equals("0") || status.equals(str(m, "StatusId")))) {
						mine.add(c);
						break;
					}
			rows = mine;
		}
		return page(keyword(rows, p, "ClassName"), p);
	}

	private JsonObject bindChild(Map<String, String> p) {
		JsonObject parent = find("users", "UserId", p.get("MemberUserId")), cls = find("classes", "ClassId", p.get("ClassId"));
		if (parent == null || cls == null) return refuse("No such user or class");
		String classId = str(cls, "ClassId"), studentId = str(p, "StudentId"), parentId = str(parent, "UserId");
		boolean inClass = false;
		for (JsonObject m : db.get("members")) {
			if (!str(m, "ClassId").equals(classId)) continue;
			if (str(m, "MemberUserId").equals(studentId) && str(m, "ClassMemberTypeId").equals("20")) inClass = true;
			if (str(m, "MemberUserId").equals(parentId) && str(m, "StudentId").equals(studentId))
				return refuse("This child is already bound");
		}
		if (!inClass) return refuse("The student is not in this class");
		JsonObject m = new JsonObject();
		m.addProperty("MemberId", nextId("members", "MemberId"));
		m.addProperty("ClassId", classId);
		m.addProperty("MemberUserId", parentId);
		m.addProperty("ClassMemberTypeId", "30");
		m.addProperty("StatusId", "10"); // waits for the class teacher's approval
		m.addProperty("StudentId", studentId);
		m.addProperty("ParentKindId", str(p, "ParentKindId"));
		m.addProperty("AddDate", now());
		db.get("members").add(m);
		return one(memberRow(m));
	}

	private JsonObject programsByKind(Map<String, String> p) {
		int take = number(p.get("take"), 4);
		List<JsonObject> programs = filter(rows("programs", true, this::programRow), p, "SchoolId", "SchoolId",
				"StatusId", "StatusId");
		List<JsonObject> kinds = new ArrayList<>();
		for (JsonObject k : db.get("kinds")) {
			JsonArray items = new JsonArray();
			for (JsonObject pr : programs)
				if (str(pr, "ProgramKindId").equals(str(k, "ProgramKindId")) && items.size() < take) items.add(pr);
			if (items.size() == 0) continue;
			JsonObject row = k.deepCopy();
			row.add("item", items);
			kinds.add(row);
		}
		return reply(kinds, kinds.size(), kinds.isEmpty() ? "No videos found" : "");
	}

	/** One like per user and object; a second one answers totalcount 0. */
	private JsonObject like(String type, JsonObject target, JsonObject me) {
		if (me == null) return refuse("Please log in first");
		if (target == null) return refuse("Nothing to like");
		String id = str(target, type.equals(PROGRAM) ? "ProgramId" : "PostId");
		for (JsonObject l : db.get("likes"))
			if (str(l, "ObjectTypeId").equals(type) && str(l, "ObjectId").equals(id) && str(l, "UserId").equals(str(me, "UserId")))
				return refuse("You have already liked this");
		JsonObject l = new JsonObject();
		l.addProperty("ObjectTypeId", type);
		l.addProperty("ObjectId", id);
		l.addProperty("UserId", str(me, "UserId"));
		db.get("likes").add(l);
		return one(type.equals(PROGRAM) ? programRow(target) : postRow(target));
	}

	private JsonObject addComment(Map<String, String> p, JsonObject me) {
		if (me == null) return refuse("Please log in first");
		String type = str(p, "MainObjectTypeId"), id = str(p, "MainObjectId");
		JsonObject target = type.equals(PROGRAM) ? find("programs", "ProgramId", id) : type.equals(POST) ? find("posts", "PostId", id) : null;
		if (target == null) return refuse("Nothing to comment on");
		if (str(p, "CommentContent").trim().isEmpty()) return refuse("Please write a comment");
		JsonObject c = new JsonObject();
		c.addProperty("CommentId", nextId("comments", "CommentId"));
		c.addProperty("MainObjectTypeId", type);
		c.addProperty("MainObjectId", id);
		c.addProperty("AddUserId", str(me, "UserId"));
		c.addProperty("CommentContent", p.get("CommentContent"));
		c.addProperty("StatusId", "20");
		c.addProperty("AddDate", now());
		db.get("comments").add(c);
		return one(commentRow(c));
	}

	private JsonObject addPost(Map<String, String> p, JsonObject me) {
		if (me == null) return refuse("Please log in first");
		JsonObject cls = find("classes", "ClassId", p.get("ClassId"));
		if (cls == null) return refuse("No such class");
		JsonObject post = new JsonObject();
		post.addProperty("PostId", nextId("posts", "PostId"));
		post.addProperty("ClassId", str(cls, "ClassId"));
		post.addProperty("AddUserId", str(me, "UserId"));
		for (String f : new String[] {"ClassPostTypeId", "SubjectId", "PostName", "PostContent"})
			post.addProperty(f, str(p, f));
		List<String> photos = new ArrayList<>();
		for (String part : str(p, "PhotoPathList_Base64").split(",")) {
			byte[] bytes = decode(part);
			if (bytes != null && bytes.length > 0) photos.add(store("post", bytes, null));
		}
		post.addProperty("PhotoPathList", String.join(",", photos));
		byte[] video = decode(str(p, "VideoPath_Base64"));
		String name = str(p, "VideoPath"), ext = name.substring(name.lastIndexOf('.') + 1);
		post.addProperty("VideoPath", video == null || video.length == 0 ? ""
				: store("post", video, ext.matches("[A-Za-z0-9]{1,4}") && name.contains(".") ? ext : "mp4"));
		post.addProperty("ViewCount", "0");
		post.addProperty("StatusId", "20");
		post.addProperty("AddDate", now());
		db.get("posts").add(post);
		return one(postRow(post));
	}

	// ---------------------------------------------------------------- rows as the app reads them

	private JsonObject userRow(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("Password");
		o.addProperty("IsValid", "1");
		o.addProperty("StatusId", "20");
		o.addProperty("v_StatusName", name("Status", "20"));
		o.addProperty("v_UserTypeName", name("UserType", str(u, "UserTypeId")));
		o.addProperty("v_GenderName", name("Gender", str(u, "GenderId")));
		o.addProperty("v_SchoolName", str(find("schools", "SchoolId", str(u, "SchoolId")), "SchoolName"));
		return o;
	}

	private JsonObject schoolRow(JsonObject s) {
		JsonObject o = s.deepCopy();
		int classes = 0;
		Set<String> teachers = new HashSet<>(), students = new HashSet<>();
		for (JsonObject c : db.get("classes"))
			if (str(c, "SchoolId").equals(str(s, "SchoolId"))) classes++;
		for (JsonObject m : db.get("members")) {
			if (!str(m, "StatusId").equals("20") || !str(find("classes", "ClassId", str(m, "ClassId")), "SchoolId").equals(str(s, "SchoolId"))) continue;
			if (str(m, "ClassMemberTypeId").equals("10")) teachers.add(str(m, "MemberUserId"));
			if (str(m, "ClassMemberTypeId").equals("20")) students.add(str(m, "MemberUserId"));
		}
		o.addProperty("ClassCount", String.valueOf(classes));
		o.addProperty("TeacherCount", String.valueOf(teachers.size()));
		o.addProperty("StudentCount", String.valueOf(students.size()));
		o.addProperty("IsValid", "1");
		o.addProperty("v_StatusName", name("Status", str(s, "StatusId")));
		o.addProperty("v_SchoolTypeName", name("SchoolType", str(s, "SchoolTypeId")));
		return o;
	}

	private JsonObject classRow(JsonObject c) {
		JsonObject o = c.deepCopy();
		String id = str(c, "ClassId");
		JsonObject school = find("schools", "SchoolId", str(c, "SchoolId"));
		o.addProperty("IsValid", "1");
		o.addProperty("v_StatusName", name("Status", str(c, "StatusId")));
		o.addProperty("v_SchoolName", str(school, "SchoolName"));
		o.addProperty("v_SchoolTypeId", str(school, "SchoolTypeId"));
		o.addProperty("v_SchoolTypeName", name("SchoolType", str(school, "SchoolTypeId")));
		o.addProperty("ApprovedStudentCount", String.valueOf(countMembers(id, "20", "20")));
		o.addProperty("WaitingStudentCount", String.valueOf(countMembers(id, "20", "10")));
		int all = 0, posts = 0;
		for (JsonObject m : db.get("members"))
			if (str(m, "ClassId").equals(id) && str(m, "StatusId").equals("20")) all++;
		for (JsonObject post : db.get("posts"))
			if (str(post, "ClassId").equals(id)) posts++;
		o.addProperty("v_MemberUserCount", String.valueOf(all));
		o.addProperty("v_PostCount", String.valueOf(posts));
		return o;
	}

	private JsonObject memberRow(JsonObject m) {
		JsonObject o = m.deepCopy();
		JsonObject user = find("users", "UserId", str(m, "MemberUserId")), cls = find("classes", "ClassId", str(m, "ClassId"));
		JsonObject school = find("schools", "SchoolId", str(cls, "SchoolId"));
		o.addProperty("IsValid", "1");
		o.addProperty("v_StatusName", name("Status", str(m, "StatusId")));
		o.addProperty("v_ClassMemberTypeName", name("ClassMemberType", str(m, "ClassMemberTypeId")));
		o.addProperty("UserTypeId", str(user, "UserTypeId"));
		o.addProperty("v_UserTypeName", name("UserType", str(user, "UserTypeId")));
		o.addProperty("v_MemberUserName", str(user, "RealName"));
		o.addProperty("v_MemberLoginName", str(user, "UserName"));
		o.addProperty("v_ClassName", str(cls, "ClassName"));
		o.addProperty("v_GradeId", str(cls, "GradeId"));
		o.addProperty("v_GradeName", str(cls, "v_GradeName"));
		o.addProperty("v_SchoolId", str(school, "SchoolId"));
		o.addProperty("v_SchoolName", str(school, "SchoolName"));
		o.addProperty("v_SchoolTypeId", str(school, "SchoolTypeId"));
		o.addProperty("v_StudentName", str(find("users", "UserId", str(m, "StudentId")), "RealName"));
		o.addProperty("v_ParentKindName", name("ParentKind", str(m, "ParentKindId")));
		return o;
	}

	private JsonObject programRow(JsonObject pr) {
		JsonObject o = pr.deepCopy();
		String id = str(pr, "ProgramId");
		o.addProperty("IsValid", "1");
		o.addProperty("v_StatusName", name("Status", str(pr, "StatusId")));
		o.addProperty("v_SchoolName", str(find("schools", "SchoolId", str(pr, "SchoolId")), "SchoolName"));
		o.addProperty("v_ProgramKindName", str(find("kinds", "ProgramKindId", str(pr, "ProgramKindId")), "ProgramKindName"));
		o.addProperty("LikeCount", String.valueOf(countLikes(PROGRAM, id)));
		o.addProperty("UnlikeCount", "0");
		o.addProperty("CommentCount", String.valueOf(countComments(PROGRAM, id)));
		return o;
	}

	private JsonObject commentRow(JsonObject c) {
		JsonObject o = c.deepCopy();
		JsonObject user = find("users", "UserId", str(c, "AddUserId"));
		o.addProperty("IsValid", "1");
		o.addProperty("v_StatusName", name("Status", str(c, "StatusId")));
		o.addProperty("v_AddUserName", str(user, "RealName"));
		o.addProperty("v_PortraitPath", str(user, "PortraitPath"));
		o.addProperty("LikeCount", "0");
		o.addProperty("UnlikeCount", "0");
		return o;
	}

	private JsonObject postRow(JsonObject post) {
		JsonObject o = post.deepCopy();
		String id = str(post, "PostId");
		JsonObject cls = find("classes", "ClassId", str(post, "ClassId")), user = find("users", "UserId", str(post, "AddUserId"));
		JsonObject school = find("schools", "SchoolId", str(cls, "SchoolId"));
		o.addProperty("IsValid", "1");
		o.addProperty("v_StatusName", name("Status", str(post, "StatusId")));
		o.addProperty("v_ClassName", str(cls, "ClassName"));
		o.addProperty("v_GradeId", str(cls, "GradeId"));
		o.addProperty("v_ClassTypeId", str(cls, "ClassTypeId"));
		o.addProperty("v_SchoolId", str(school, "SchoolId"));
		o.addProperty("v_SchoolName", str(school, "SchoolName"));
		o.addProperty("v_SchoolTypeId", str(school, "SchoolTypeId"));
		o.addProperty("v_ClassPostTypeName", name("ClassPostType", str(post, "ClassPostTypeId")));
		o.addProperty("v_SubjectName", name("Subject", str(post, "SubjectId")));
		o.addProperty("v_AddUserName", str(user, "RealName"));
		o.addProperty("v_AddUserPortraitPath", str(user, "PortraitPath"));
		o.addProperty("v_UserTypeName", name("UserType", str(user, "UserTypeId")));
		String comments = String.valueOf(countComments(POST, id));
		o.addProperty("CommentCount", comments);
		o.addProperty("v_ReplyCount", comments);
		o.addProperty("LikeCount", String.valueOf(countLikes(POST, id)));
		o.addProperty("UnlikeCount", "0");
		return o;
	}

	private JsonObject markRow(JsonObject mark) {
		JsonObject o = mark.deepCopy();
		JsonObject exam = find("exams", "ExamId", str(mark, "ExamId")), user = find("users", "UserId", str(mark, "MemberUserId"));
		o.addProperty("IsValid", "1");
		o.addProperty("StatusId", "20");
		o.addProperty("v_StatusName", name("Status", "20"));
		o.addProperty("v_MemberUserName", str(user, "RealName"));
		o.addProperty("v_MemberLoginName", str(user, "UserName"));
		o.addProperty("v_ExamName", str(exam, "ExamName"));
		o.addProperty("v_ExamDate", str(exam, "ExamDate"));
		o.addProperty("v_ExamStatusId", str(exam, "ExamStatusId"));
		o.addProperty("v_SubjectId", str(exam, "SubjectId"));
		o.addProperty("v_SubjectName", name("Subject", str(exam, "SubjectId")));
		o.addProperty("v_ClassId", str(exam, "ClassId"));
		o.addProperty("v_ClassName", str(find("classes", "ClassId", str(exam, "ClassId")), "ClassName"));
		return o;
	}

	// ---------------------------------------------------------------- helpers

	private interface RowMaker {
		JsonObject make(JsonObject row);
	}

	/** The table's rows as the app reads them, in the order they were added, or newest first. */
	private List<JsonObject> rows(String table, boolean newestFirst, RowMaker maker) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject row : db.get(table)) out.add(newestFirst ? 0 : out.size(), maker.make(row));
		return out;
	}

	/** Keeps rows whose field equals the sent parameter; pairs are (parameter, field); blank or "0" means any. */
	private static List<JsonObject> filter(List<JsonObject> rows, Map<String, String> p, String... pairs) {
		List<JsonObject> out = new ArrayList<>();
		next:
		for (JsonObject row : rows) {
			for (int i = 0; i < pairs.length; i += 2) {
				String want = p.get(pairs[i]);
				if (want != null && !want.isEmpty() && !want.equals("0") && !want.equals(str(row, pairs[i + 1]))) continue next;
			}
			out.add(row);
		}
		return out;
	}

	/** Keeps rows where one of the fields contains the KeyName parameter (ignoring case). */
	private static List<JsonObject> keyword(List<JsonObject> rows, Map<String, String> p, String... fields) {
		String key = str(p, "KeyName").trim().toLowerCase(Locale.ROOT);
		if (key.isEmpty()) return rows;
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject row : rows)
			for (String f : fields)
				if (str(row, f).toLowerCase(Locale.ROOT).contains(key)) {
					out.add(row);
					break;
				}
		return out;
	}

	/** One page (page from 1, take rows; no take = all); totalcount counts all matches. */
	private JsonObject page(List<JsonObject> all, Map<String, String> p) {
		int take = number(p.get("take"), 0), page = Math.max(1, number(p.get("page"), 1));
		List<JsonObject> items = all;
		if (take > 0) items = all.subList(Math.min(all.size(), (page - 1) * take), Math.min(all.size(), page * take));
		return reply(items, all.size(), all.isEmpty() ? "No records found" : "");
	}

	private JsonObject reply(List<JsonObject> items, int total, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("sys_code", "1");
		o.addProperty("totalcount", String.valueOf(total));
		o.addProperty("message", message);
		JsonArray array = new JsonArray();
		for (JsonObject item : items) array.add(item);
		o.add("item", array);
		return o;
	}

	private JsonObject one(JsonObject row) {
		return reply(List.of(row), 1, "");
	}

	private JsonObject refuse(String message) {
		return reply(List.of(), 0, message);
	}

	private static JsonObject idRow(JsonObject user) {
		JsonObject row = new JsonObject();
		row.addProperty("UserId", str(user, "UserId"));
		return row;
	}

	private JsonObject find(String table, String field, String value) {
		if (value == null) return null;
		for (JsonObject row : db.get(table))
			if (value.equals(str(row, field))) return row;
		return null;
	}

	private String nextId(String table, String field) {
		long max = 0;
		for (JsonObject row : db.get(table)) max = Math.max(max, number(str(row, field), 0));
		return String.valueOf(max + 1);
	}

	private String name(String code, String key) {
		JsonObject d = dictionary.getAsJsonObject(code);
		return d != null && d.has(key) ? d.get(key).getAsString() : "";
	}

	private int countMembers(String classId, String type, String status) {
		int n = 0;
		for (JsonObject m : db.get("members"))
			if (str(m, "ClassId").equals(classId) && str(m, "ClassMemberTypeId").equals(type) && str(m, "StatusId").equals(status)) n++;
		return n;
	}

	private int countLikes(String type, String id) {
		int n = 0;
		for (JsonObject l : db.get("likes"))
			if (str(l, "ObjectTypeId").equals(type) && str(l, "ObjectId").equals(id)) n++;
		return n;
	}

	private int countComments(String type, String id) {
		int n = 0;
		for (JsonObject c : db.get("comments"))
			if (str(c, "MainObjectTypeId").equals(type) && str(c, "MainObjectId").equals(id)) n++;
		return n;
	}

	private static void bump(JsonObject row, String field) {
		row.addProperty(field, String.valueOf(number(str(row, field), 0) + 1));
	}

	private static byte[] decode(String base64) {
		if (base64 == null || base64.trim().isEmpty()) return null;
		try {
			return Base64.getMimeDecoder().decode(base64.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Keeps an upload and returns the path it is served at by GET. */
	private String store(String folder, byte[] data, String ext) {
		if (ext == null)
			ext = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' ? "png" : "jpg";
		String path = "/upload/" + folder + "/" + (++uploadCount) + "." + ext.toLowerCase(Locale.ROOT);
		uploads.put(path, data);
		return path;
	}

	private static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
