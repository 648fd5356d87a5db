/*
 * STAND-IN SERVER. This is not part of the app. It stands in for the app maker's account and sync
 * server, which cannot be reached here. It does the work of the six POST endpoints that the app
 * calls through network.HTTPHelper (register, login, forgot_password, sync, update_account,
 * ask_the_docs) on http://127.0.0.1:47310, keeping accounts, profiles and questions in memory.
 * Ask-the-Docs categories, answered questions and their responders come from the data file
 * ask_the_docs_data.json beside this file. Every answer is computed from what is stored.
 *
 * Run: java stubs/com/braririx/companion/stubserver/StubServer.java   (from the project folder)
 * Tests: StubServer.start() (fresh state) and StubServer.stop().
 */
package com.braririx.companion.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class StubServer {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 47310;
	/** Data file, looked up on the class path first, then under the project folder. */
	static final String DATA_FILE = "ask_the_docs_data.json";
	static final String DATA_PATH = "stubs/com/braririx/companion/stubserver/" + DATA_FILE;

	private static HttpServer sServer;
	private static State sState;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-in server listening on http://" + HOST + ":" + PORT + "/");
	}

	/** Starts the server with fresh state (stopping a running one first). Waits up to two
	 *  minutes while another process holds the port. */
	public static synchronized void start() throws IOException {
		stop();
		sState = new State(loadData());
		// Counted in tries, not clock time: under Robolectric the system clock may stand still.
		int tries = 0;
		while (true) {
			try {
				sServer = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
				break;
			} catch (BindException e) {
				if (++tries > 240)
					throw e;
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
		for (String name : new String[] {"register", "login", "forgot_password", "sync", "update_account", "ask_the_docs"})
			sServer.createContext("/api/" + name, new Endpoint(name));
		sServer.start();
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	// ------------------------------------------------------------------ data file

	@SuppressWarnings("unchecked")
	static Map<String, Object> loadData() throws IOException {
		String text = null;
		String path = System.getProperty("stubserver.data");
		if (path == null) {
			InputStream in = StubServer.class.getResourceAsStream(DATA_FILE);
			if (in != null) {
				try {
					text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				} finally {
					in.close();
				}
			}
			path = DATA_PATH;
		}
		if (text == null)
			text = new String(Files.readAllBytes(new File(path).getAbsoluteFile().toPath()), StandardCharsets.UTF_8);
		return (Map<String, Object>) Json.parse(text);
	}

	// ------------------------------------------------------------------ state

	static class Account {
		int id;
		String email;
		String password;
		long updatedAt;
		String screenName;
		String dueDate;
		Long age;
		Double heightInInches;
		Long weightInPounds;
		String exerciseLevel;
		boolean sendWeeklyEmails;
		final Map<Integer, Integer> ratings = new LinkedHashMap<Integer, Integer>();
	}

	static class Responder {
		int id;
		String screenName;
		long updatedAt;
	}

	static class Category {
		int id;
		String name;
		long position;
		long updatedAt;
	}

	static class Question {
		int id;
		String content;
		Integer askerId;
		String answer;
		Integer responderId;
		Long answeredAt;
		List<Integer> categoryIds = new ArrayList<Integer>();
		int ratingsCount;
		int heartsCount;
		long updatedAt;
	}

	static class State {
		private long clock;
		final List<Account> accounts = new ArrayList<Account>();
		final List<Responder> responders = new ArrayList<Responder>();
		final List<Category> categories = new ArrayList<Category>();
		final List<Question> questions = new ArrayList<Question>();
		int nextAccountId = 1001;
		int nextQuestionId = 1;

		@SuppressWarnings("unchecked")
		State(Map<String, Object> data) {
			long now = tick();
			for (Object o : (List<Object>) data.get("responders")) {
				Map<String, Object> m = (Map<String, Object>) o;
				Responder r = new Responder();
				r.id = num(m.get("id")).intValue();
				r.screenName = (String) m.get("screen_name");
				r.updatedAt = now;
				responders.add(r);
			}
			for (Object o : (List<Object>) data.get("categories")) {
				Map<String, Object> m = (Map<String, Object>) o;
				Category c = new Category();
				c.id = num(m.get("id")).intValue();
				c.name = (String) m.get("name");
				c.position = num(m.get("position")).longValue();
				c.updatedAt = now;
				categories.add(c);
			}
			for (Object o : (List<Object>) data.get("questions")) {
				Map<String, Object> m = (Map<String, Object>) o;
				Question q = new Question();
				q.id = num(m.get("id")).intValue();
				q.content = (String) m.get("content");
				q.answer = (String) m.get("answer");
				q.responderId = num(m.get("responder_id")).intValue();
				q.answeredAt = num(m.get("answered_at")).longValue();
				for (Object c : (List<Object>) m.get("category_ids"))
					q.categoryIds.add(num(c).intValue());
				q.updatedAt = now;
				questions.add(q);
				nextQuestionId = Math.max(nextQuestionId, q.id + 1);
			}
		}

		/** A strictly increasing clock in milliseconds (Instant, since Robolectric fakes
		 *  System.currentTimeMillis in the classes it loads). */
		long tick() {
			clock = Math.max(Instant.now().toEpochMilli(), clock + 1);
			return clock;
		}

		Account byEmail(String email) {
			for (Account a : accounts)
				if (a.email.equalsIgnoreCase(email))
					return a;
			return null;
		}

		Question question(int id) {
			for (Question q : questions)
				if (q.id == id)
					return q;
			return null;
		}
	}

	// ------------------------------------------------------------------ endpoints

	static class Reply {
		final int status;
		final Object body;

		Reply(int status, Object body) {
			this.status = status;
			this.body = body;
		}
	}

	static class Endpoint implements HttpHandler {
		private final String mName;

		Endpoint(String name) {
			mName = name;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			Reply reply;
			try {
				if (!"POST".equals(exchange.getRequestMethod()) && !"PUT".equals(exchange.getRequestMethod())) {
					reply = new Reply(405, errors("base", "Only POST is accepted."));
				} else {
					String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
					Object body = text.trim().isEmpty() ? new LinkedHashMap<String, Object>() : Json.parse(text);
					String auth = exchange.getRequestHeaders().getFirst("Authorization");
					synchronized (StubServer.class) {
						reply = dispatch(mName, body instanceof Map ? asMap(body) : new LinkedHashMap<String, Object>(), auth);
					}
				}
			} catch (IllegalArgumentException e) {
				reply = new Reply(400, errors("base", "Malformed request: " + e.getMessage()));
			}
			byte[] out = Json.write(reply.body).getBytes(StandardCharsets.UTF_8);
			String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
			if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(buffer);
				gzip.write(out);
				gzip.close();
				out = buffer.toByteArray();
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(reply.status, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		}
	}

	static Reply dispatch(String name, Map<String, Object> body, String auth) {
		State s = sState;
		switch (name) {
		case "register":
			return register(s, asMap(body.get("user")));
		case "login":
			return login(s, asMap(body.get("user")), auth);
		case "forgot_password":
			return forgotPassword(s, asMap(body.get("user")));
		case "sync":
			return sync(s, body, authenticate(s, auth, true));
		case "update_account":
			return updateAccount(s, asMap(body.get("user")), authenticate(s, auth, true));
		default:
			return askTheDocs(s, asMap(body.get("ask_the_docs_question")), authenticate(s, auth, true));
		}
	}

	static Reply register(State s, Map<String, Object> user) {
		String email = str(user.get("email_address")).trim();
		String password = str(user.get("password"));
		Map<String, Object> errs = new LinkedHashMap<String, Object>();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			errs.put("email_address", "Email address is not valid.");
		else if (s.byEmail(email) != null)
			errs.put("email_address", "Email address has already been taken.");
		if (password.isEmpty())
			errs.put("password", "Password can't be blank.");
		if (!errs.isEmpty())
			return new Reply(422, map("errors", errs));
		Account a = new Account();
		a.id = s.nextAccountId++;
		a.email = email;
		a.password = password;
		a.sendWeeklyEmails = truth(user.get("send_weekly_emails"));
		a.updatedAt = s.tick();
		s.accounts.add(a);
		return new Reply(201, map("user", map("id", a.id)));
	}

	static Reply login(State s, Map<String, Object> user, String auth) {
		String[] cred = credentials(auth);
		String email = cred != null ? cred[1] : str(user.get("email_address"));
		String password = cred != null ? cred[2] : str(user.get("password"));
		Account a = s.byEmail(email.trim());
		if (a == null)
			return new Reply(401, errors("email_address", "No account was found for this email address."));
		if (!a.password.equals(password))
			return new Reply(401, errors("password", "The password is not correct."));
		return new Reply(200, map("user", map("id", a.id)));
	}

	static Reply forgotPassword(State s, Map<String, Object> user) {
		if (s.byEmail(str(user.get("email_address")).trim()) == null)
			return new Reply(404, errors("email_address", "No account was found for this email address."));
		return new Reply(200, new LinkedHashMap<String, Object>());
	}

	static Reply updateAccount(State s, Map<String, Object> user, Account a) {
		if (a == null)
			return new Reply(401, errors("base", "You need to log in first."));
		if (user.containsKey("screen_name")) {
			a.screenName = str(user.get("screen_name")).trim();
			a.updatedAt = s.tick();
		}
		return new Reply(200, map("user", userJson(a)));
	}

	static Reply askTheDocs(State s, Map<String, Object> question, Account a) {
		if (a == null)
			return new Reply(401, errors("base", "You need to log in first."));
		String content = str(question.get("content")).trim();
		if (content.isEmpty())
			return new Reply(422, errors("base", "The question is empty."));
		Question q = new Question();
		q.id = s.nextQuestionId++;
		q.content = content;
		q.askerId = a.id;
		q.updatedAt = s.tick();
		s.questions.add(q);
		return new Reply(201, map("ask_the_docs_question", questionJson(q)));
	}

	static Reply sync(State s, Map<String, Object> body, Account a) {
		if (a != null && body.get("user") instanceof Map) {
			Map<String, Object> user = asMap(body.get("user"));
			if (user.containsKey("due_date"))
				a.dueDate = user.get("due_date") == null ? null : str(user.get("due_date"));
			if (user.get("age") != null)
				a.age = num(user.get("age")).longValue();
			if (user.get("height_in_inches") != null)
				a.heightInInches = num(user.get("height_in_inches")).doubleValue();
			if (user.get("weight_in_pounds") != null)
				a.weightInPounds = num(user.get("weight_in_pounds")).longValue();
			if (user.containsKey("exercise_level"))
				a.exerciseLevel = user.get("exercise_level") == null ? null : str(user.get("exercise_level"));
			if (user.containsKey("send_weekly_emails"))
				a.sendWeeklyEmails = truth(user.get("send_weekly_emails"));
			if (user.get("ask_the_docs_ratings") instanceof List) {
				for (Object o : (List<?>) user.get("ask_the_docs_ratings")) {
					Map<String, Object> r = asMap(o);
					Question q = s.question(num(r.get("question_id")).intValue());
					if (q == null || r.get("hearts") == null)
						continue;
					a.ratings.put(q.id, num(r.get("hearts")).intValue());
					q.ratingsCount = 0;
					q.heartsCount = 0;
					for (Account other : s.accounts) {
						Integer hearts = other.ratings.get(q.id);
						if (hearts != null) {
							q.ratingsCount++;
							q.heartsCount += hearts;
						}
					}
					q.updatedAt = s.tick();
				}
			}
			if (!user.isEmpty())
				a.updatedAt = s.tick();
		}
		long since = body.get("system_data_last_synced_at") == null ? Long.MIN_VALUE : stamp(str(body.get("system_data_last_synced_at")));
		long now = s.tick();

		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("synced_at", formatStamp(now));
		if (a != null)
			reply.put("user", userJson(a));
		List<Object> users = new ArrayList<Object>();
		for (Responder r : s.responders)
			if (r.updatedAt > since)
				users.add(map("id", r.id, "screen_name", r.screenName));
		for (Account other : s.accounts)
			if (other.screenName != null && !other.screenName.isEmpty() && other.updatedAt > since)
				users.add(map("id", other.id, "screen_name", other.screenName));
		reply.put("users", users);
		List<Object> categories = new ArrayList<Object>();
		for (Category c : s.categories)
			if (c.updatedAt > since)
				categories.add(map("id", c.id, "name", c.name, "position", c.position));
		reply.put("ask_the_docs_categories", categories);
		List<Object> questions = new ArrayList<Object>();
		for (Question q : s.questions) {
			boolean visible = q.answer != null || (a != null && q.askerId != null && q.askerId == a.id);
			if (visible && q.updatedAt > since)
				questions.add(questionJson(q));
		}
		reply.put("ask_the_docs_questions", questions);
		return new Reply(200, reply);
	}

	/** The profile as the app reads it; keys whose value is unset are left out. */
	static Map<String, Object> userJson(Account a) {
		Map<String, Object> m = map("id", a.id, "email_address", a.email);
		if (a.dueDate != null)
			m.put("due_date", a.dueDate);
		if (a.age != null)
			m.put("age", a.age);
		if (a.heightInInches != null)
			m.put("height_in_inches", a.heightInInches);
		if (a.weightInPounds != null)
			m.put("weight_in_pounds", a.weightInPounds);
		if (a.exerciseLevel != null)
			m.put("exercise_level", a.exerciseLevel);
		m.put("send_weekly_emails", a.sendWeeklyEmails);
		if (a.screenName != null)
			m.put("screen_name", a.screenName);
		List<Object> ratings = new ArrayList<Object>();
		for (Map.Entry<Integer, Integer> e : a.ratings.entrySet())
			ratings.add(map("question_id", e.getKey(), "hearts", e.getValue()));
		m.put("ask_the_docs_ratings", ratings);
		return m;
	}

	static Map<String, Object> questionJson(Question q) {
		Map<String, Object> m = map("id", q.id, "content", q.content);
		if (q.askerId != null)
			m.put("asker_id", q.askerId);
		if (q.answer != null) {
			m.put("answer", q.answer);
			m.put("responder_id", q.responderId);
			m.put("answer_updated_at", q.answeredAt);
		}
		m.put("ratings_count", q.ratingsCount);
		m.put("hearts_count", q.heartsCount);
		m.put("category_ids", new ArrayList<Object>(q.categoryIds));
		return m;
	}

	// ------------------------------------------------------------------ authorization

	/** Decodes "Basic base64url(<id>_<email>:<password>)" into {id, email, password}, or null. */
	static String[] credentials(String auth) {
		if (auth == null || !auth.startsWith("Basic "))
			return null;
		String token = auth.substring(6).trim();
		byte[] raw;
		try {
			raw = Base64.getUrlDecoder().decode(token);
		} catch (IllegalArgumentException e) {
			try {
				raw = Base64.getDecoder().decode(token);
			} catch (IllegalArgumentException e2) {
				return null;
			}
		}
		String decoded = new String(raw, StandardCharsets.UTF_8);
		int colon = decoded.indexOf(':');
		if (colon < 0)
			return null;
		String userPart = decoded.substring(0, colon);
		int underscore = userPart.indexOf('_');
		if (underscore < 0)
			return null;
		return new String[] {userPart.substring(0, underscore), userPart.substring(underscore + 1), decoded.substring(colon + 1)};
	}

	/** The account named by the header, when its password (and, if asked, its id) match. */
	static Account authenticate(State s, String auth, boolean checkId) {
		String[] cred = credentials(auth);
		if (cred == null)
			return null;
		Account a = s.byEmail(cred[1]);
		if (a == null || !a.password.equals(cred[2]))
			return null;
		if (checkId && !String.valueOf(a.id).equals(cred[0]))
			return null;
		return a;
	}

	// ------------------------------------------------------------------ helpers

	static String formatStamp(long millis) {
		return BigDecimal.valueOf(millis, 3).toPlainString();
	}

	static long stamp(String text) {
		try {
			return new BigDecimal(text.trim()).movePointRight(3).longValue();
		} catch (NumberFormatException e) {
			return Long.MIN_VALUE;
		}
	}

	static Map<String, Object> errors(String key, String message) {
		return map("errors", map(key, message));
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> asMap(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static Number num(Object o) {
		if (o instanceof Number)
			return (Number) o;
		try {
			return new BigDecimal(str(o).trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("not a number: " + o);
		}
	}

	static boolean truth(Object o) {
		if (o instanceof Boolean)
			return (Boolean) o;
		if (o instanceof Number)
			return ((Number) o).intValue() != 0;
		return "true".equalsIgnoreCase(str(o)) || "1".equals(str(o));
	}

	// ------------------------------------------------------------------ JSON

	/** A small JSON reader and writer: objects are LinkedHashMaps, arrays Lists, numbers Long or
	 *  Double, JSON null is Java null. */
	static final class Json {
		private final String mText;
		private int mPos;

		private Json(String text) {
			mText = text;
		}

		static Object parse(String text) {
			Json p = new Json(text);
			Object value = p.value();
			p.space();
			if (p.mPos != text.length())
				throw new IllegalArgumentException("trailing text at " + p.mPos);
			return value;
		}

		private void space() {
			while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos)))
				mPos++;
		}

		private char next() {
			if (mPos >= mText.length())
				throw new IllegalArgumentException("unexpected end");
			return mText.charAt(mPos++);
		}

		private void expect(String word) {
			if (!mText.startsWith(word, mPos))
				throw new IllegalArgumentException("expected " + word + " at " + mPos);
			mPos += word.length();
		}

		private Object value() {
			space();
			char c = next();
			switch (c) {
			case '{': {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				space();
				if (mText.startsWith("}", mPos)) {
					mPos++;
					return m;
				}
				while (true) {
					space();
					if (next() != '"')
						throw new IllegalArgumentException("expected a key at " + mPos);
					String key = string();
					space();
					if (next() != ':')
						throw new IllegalArgumentException("expected : at " + mPos);
					m.put(key, value());
					space();
					char d = next();
					if (d == '}')
						return m;
					if (d != ',')
						throw new IllegalArgumentException("expected , or } at " + mPos);
				}
			}
			case '[': {
				List<Object> l = new ArrayList<Object>();
				space();
				if (mText.startsWith("]", mPos)) {
					mPos++;
					return l;
				}
				while (true) {
					l.add(value());
					space();
					char d = next();
					if (d == ']')
						return l;
					if (d != ',')
						throw new IllegalArgumentException("expected , or ] at " + mPos);
				}
			}
			case '"':
				return string();
			case 't':
				mPos--;
				expect("true");
				return Boolean.TRUE;
			case 'f':
				mPos--;
				expect("false");
				return Boolean.FALSE;
			case 'n':
				mPos--;
				expect("null");
				return null;
			default:
				mPos--;
				int start = mPos;
				while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0)
					mPos++;
				String n = mText.substring(start, mPos);
				if (n.isEmpty())
					throw new IllegalArgumentException("unexpected character at " + start);
				try {
					if (n.matches("-?\\d+"))
						return Long.valueOf(n);
					return Double.valueOf(n);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("bad number " + n);
				}
			}
		}

		private String string() {
			StringBuilder sb = new StringBuilder();
			while (true) {
				char c = next();
				if (c == '"')
					return sb.toString();
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				char e = next();
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					if (mPos + 4 > mText.length())
						throw new IllegalArgumentException("bad escape");
					sb.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
					mPos += 4;
					break;
				default: sb.append(e); break;
				}
			}
		}

		static String write(Object o) {
			StringBuilder sb = new StringBuilder();
			write(o, sb);
			return sb.toString();
		}

		private static void write(Object o, StringBuilder sb) {
			if (o == null) {
				sb.append("null");
			} else if (o instanceof Map) {
				sb.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					if (!first)
						sb.append(',');
					first = false;
					quote(String.valueOf(e.getKey()), sb);
					sb.append(':');
					write(e.getValue(), sb);
				}
				sb.append('}');
			} else if (o instanceof List) {
				sb.append('[');
				boolean first = true;
				for (Object v : (List<?>) o) {
					if (!first)
						sb.append(',');
					first = false;
					write(v, sb);
				}
				sb.append(']');
			} else if (o instanceof Number || o instanceof Boolean) {
				sb.append(o);
			} else {
				quote(String.valueOf(o), sb);
			}
		}

		private static void quote(String s, StringBuilder sb) {
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20)
						sb.append(String.format("\\u%04x", (int) c));
					else
						sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
