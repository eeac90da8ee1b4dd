// Stand-in for the app's backend server (which can't be had), written from the app's callers: a plain record store over HTTP on 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every path in the app's envelope: responseCode (0 = ok), responseMsg, responseBody, and
 * pageIndex, pageSize, count, pages on a page. The first word of a path's last part is the action:
 * create/add/save/submit/commit/insert store the sent record (JSON body, form or query fields) with
 * a new id; update/modify/edit/set/change change the records named by "id", else by all the sent
 * fields ending in "Id" (matching none, the signed-in user's records, whose id the "userId" header
 * sends; with none of those, the record is stored); delete/del/remove drop them alike, answering
 * the dropped record (on a MESSAGE path, the message the app shows); a create sending as "id" the
 * kind's id of a stored record ("tagId" to a store of tags) changes it, and a new record gets that
 * kind's id where its store's records hold one;
 * every other word reads the records that match the sent fields they hold: one record where
 * the path names one (get, count, ...Detail/Info/ById), else a list, paged when asked. The words
 * after the action name the store ("getPatientTags" and "createPatientTag" share "patientTag");
 * with none, the path's folder does. A multipart upload stores its file and answers its URL, served
 * back here. A sent array matches a record whose field (or any value of its array) is among its
 * values; a sent "notX" passes the records whose X (or Xs) doesn't hold it; a typed search word
 * ("search", "key", "keyword", "title", ...) passes those any of whose text values (parts and lists
 * too) holds it. Tag members are kept as the patient's "tagCodes" (see tagMembers).
 * Records the app never makes come from a seed: {"store": [{...}, ...], ...}.
 * Sign-in: sendSms keeps a fresh code per phone and prints it; userLoginBySms takes that code (as do
 * the phone change's code check and its new login name), userLogin a stored "user" whose phone or
 * loginName and MD5 password match.
 */
public final class BackendServer {
    private static final Set<String> CREATE = words("create add save submit commit insert");
    private static final Set<String> UPDATE = words("update upd modify edit set change");
    private static final Set<String> DELETE = words("delete del remove");
    private static final Set<String> FILLER = words("List Page New Detail Details Info All My Num Number Count");
    private static final Set<String> MANY = words("List Page All");
    private static final Set<String> ONE = words("Detail Details Info My Num Number Count Status Id");
    private static final Set<String> PAGING = words("pageIndex pageNo page pageSize size");
    /** The fields the app sends the words typed in a search box as. */
    private static final Set<String> SEARCH = words("search key keyword keyWord cc title");
    /** Paths whose words don't name their store plainly ("GET path": that method's requests alone);
     *  a trailing "[]" answers a list (on a create, the sender's records), "{}" one record,
     *  ".field" that field of one record (on an update, the part of the record the sent fields go to);
     *  a leading action word names the action. */
    private static final Map<String, String> RESOURCE = new HashMap<>();
    /** Paths whose answer the app shows as the server's message (a toast of its responseBody): what was done, else why not. */
    private static final Map<String, String> MESSAGE = new HashMap<>();

    static {
        RESOURCE.put("appHome/findPatientUserListByMedicalId", "patient");
        RESOURCE.put("appHome/findPatientUserListByMedicalIdNew", "patient");
        RESOURCE.put("appHome/findPatientUserNumberByMedicalId", "patient");
        RESOURCE.put("appUser/findUserStatusById", "user");
        RESOURCE.put("appHome/findNoticeMessageListNew", "noticeMessage");
        RESOURCE.put("dict/baseDictData/getByDict", "baseDictData[]");
        RESOURCE.put("appHome/getBanner", "banner[]");
        RESOURCE.put("appSpp/getUnReceivedTaskNum", "unReceivedTask[]");
        RESOURCE.put("personal/findBankCardByUserId", "bankCard[]");
        RESOURCE.put("science/butler/getButlerSession", "butlerSession[]");
        RESOURCE.put("appPatientManage/getPatientSessionBySessionIds", "patientSession[]");
        RESOURCE.put("prescription/getTcmDrugInfoByRelationCode", "tcmDrugInfo[]");
        RESOURCE.put("prescriptionLog/getPrescriptionLog", "prescriptionLog[]");
        RESOURCE.put("prescription/editPrescriptionSelective", "prescription");
        RESOURCE.put("personal/newPrescriptionQueryProduct", "prescriptionProduct{}");
        RESOURCE.put("dict/drugAllergic/allergicHistory", "drugAllergic{}");
        RESOURCE.put("appHome/updateImageConversationStatus", "consult");
        RESOURCE.put("appHome/findMySignTeamId", "signMember[]");
        RESOURCE.put("personal/findMyMedicalTeamNew", "medicalTeam{}");
        RESOURCE.put("appHome/findAnonymousCall", "anonymousCall.phone");
        RESOURCE.put("guard-server/appHome/patient/count", "patientCount");
        RESOURCE.put("ecn-user/tenant/getByMedicalId", "tenant[]");
        RESOURCE.put("ecn-user/identify/check", "identify{}");
        RESOURCE.put("ecn-user/agreement/yltSign/check", "yltSign{}");
        RESOURCE.put("ecn-orders/yunzhanghu/queryTaxH5Url", "taxH5Url.url");
        RESOURCE.put("appWallet/walletIndex", "appWallet{}");
        RESOURCE.put("personal/checkBankAccountInfo", "bankAccount.valid");
        RESOURCE.put("personal/findBankCardByUserIdNew", "bankCard[]");
        RESOURCE.put("yunzhanghu/orderRealtime", "withdrawal{}");
        RESOURCE.put("appSpp/medicalTask/taskBarChartStat", "taskBarChartStat{}");
        RESOURCE.put("appSpp/medicalTask/taskPieChartStat", "taskPieChartStat{}");
        RESOURCE.put("appSpp/medicalTask/taskDeliveryBarChartStat", "taskDeliveryBarChartStat{}");
        RESOURCE.put("appSpp/medicalTask/taskDeliveryPieChartStat", "taskDeliveryPieChartStat{}");
        RESOURCE.put("ecn-news/external/lw/userData/contentLiveStatus", "liveStatus[]");
        RESOURCE.put("user/discover/queryDiscoverIndexCfg", "discoverIndexCfg{}");
        RESOURCE.put("ecn-user/myWorkstationConfig/queryCustomerServiceCfg", "customerServiceCfg{}");
        RESOURCE.put("user/medicalGroup/updatePatientGroup", "contractedPatientGroup");
        RESOURCE.put("appHome/createContractedPatientGroup", "contractedPatientGroup[]");
        RESOURCE.put("appPatientManage/videoConsultationMember", "videoConsultation{}");
        RESOURCE.put("appPatientManage/getJurisdiction", "jurisdiction[]");
        RESOURCE.put("ecn-user/getSource", "source[]");
        RESOURCE.put("coupeQuery/getCoupeQuerySysConfig", "coupeQuerySysConfig[]");
        RESOURCE.put("personal/queryMoneyBagLockStatus", "moneyBagLock.locked");
        RESOURCE.put("guard-server/appHome/query/fusionPlan/groupInfo", "fusionPlan[]");
        RESOURCE.put("appUser/firstAuthCheck", "authCheck.first");
        RESOURCE.put("appUser/reSubmitUserExamine", "update userExamine");
        RESOURCE.put("ecn-user/tenant/tenantChecked", "update user");
        RESOURCE.put("ecn-user/bannerConfig/listBannerConfig", "bannerConfig{}");
        RESOURCE.put("appPatientManage/checkConsultation", "videoConsultation.id");
        RESOURCE.put("appPatientManage/queryAllTeamMember", "consultationTeam{}");
        RESOURCE.put("appPatientManage/getConsultationMemberList", "videoConsultation{}");
        RESOURCE.put("appPatientManage/reportPatienByTeamId", "reportPage.url");
        RESOURCE.put("appHome/deleteGroup", "contractedPatientGroup");
        RESOURCE.put("appHome/changeGroupSign", "contractedPatientGroupUser");
        RESOURCE.put("user/medicalTeamMembers/delete", "teamGroupUser");
        RESOURCE.put("personal/findUserMedicalListNew", "userMedical{}");
        RESOURCE.put("personal/createServerPackage", "userServicePackage");
        RESOURCE.put("personal/updateServerPackage", "userServicePackage");
        RESOURCE.put("user/servicePackage/delete", "userServicePackage");
        RESOURCE.put("appHome/getMedicalServiceShareRecord", "serviceShare[]");
        RESOURCE.put("personal/selectPatientByImTeamId", "teamPatient{}");
        RESOURCE.put("appUser/updateUserInfo", "user.userMedicalInfo");
        RESOURCE.put("user/medical/modifySignFile", "user.userMedicalInfo");
        RESOURCE.put("ecn-user/medical-info/update", "update user.userMedicalInfo");
        RESOURCE.put("appUser/updateMedicalLoginName", "user");
        RESOURCE.put("appUser/updateUserEmail", "user");
        RESOURCE.put("appUser/updateUserLogo", "user");
        RESOURCE.put("appHome/addMedicalDrugChest", "drugChest");
        RESOURCE.put("appHome/updateMedicalDrugChest", "delete drugChest");
        RESOURCE.put("appHome/approvalPrescription", "update prescription");
        RESOURCE.put("ecn-user/tenant/tenantConfigs", "tenantConfig{}");
        RESOURCE.put("GET appHome/findUserIdAndSignId", "userId.groupId");
        RESOURCE.put("appPatientManage/updateUserMedicalHabit", "delete userMedicalHabit");
        RESOURCE.put("appHome/findPrescriptionLog", "prescriptionLog{}");
        RESOURCE.put("personal/findEmrInfo", "patientEmr{}");
        RESOURCE.put("appPatientManage/signConsultation", "teamPatient.imTeamId");
        RESOURCE.put("ecn-user/user-number-auth/submitUserAuthInfo", "update userAuthStatus");
        RESOURCE.put("appUser/updateUserIdcard", "userExamine");
        RESOURCE.put("appUser/submitUserExamine", "update userExamine");
        MESSAGE.put("appHome/deletePatient", "删除成功");
        MESSAGE.put("appHome/deleteGroup", "删除成功");
        MESSAGE.put("appHome/changeGroupSign", "分组修改成功");
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, List<JsonObject>> store = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new SecureRandom();
    private final HttpServer server;
    private long nextId = 1;

    private BackendServer(JsonObject seed, int port) throws IOException {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> records = records(e.getKey());
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                records.add(r.getAsJsonObject());
                if (r.getAsJsonObject().has("id")) {
                    try {
                        nextId = Math.max(nextId, Long.parseLong(r.getAsJsonObject().get("id").getAsString()) + 1);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        for (List<JsonObject> records : store.values()) {
            for (JsonObject r : records) if (!r.has("id")) r.addProperty("id", String.valueOf(nextId++));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the seed's records on 127.0.0.1 at the given port (0: any free port). */
    public static BackendServer start(File seed, int port) throws IOException {
        try (InputStream in = new FileInputStream(seed)) {
            return new BackendServer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject(), port);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The live list of a store's records. */
    public synchronized List<JsonObject> records(String resource) {
        List<JsonObject> records = store.get(resource);
        if (records == null) store.put(resource, records = new ArrayList<>());
        return records;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().trim().replaceAll("^/+|/+$", "");
        byte[] out;
        try {
            if (path.startsWith("files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path);
                }
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, file == null ? 404 : 200, type == null ? "application/octet-stream" : type, file == null ? new byte[0] : file);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject params = new JsonObject();
            JsonArray batch = null;
            String fileUrl = null;
            form(params, ex.getRequestURI().getRawQuery());
            if (type.startsWith("multipart/")) {
                fileUrl = multipart(params, body, type);
            } else if (type.contains("json") && body.length > 0) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonArray()) batch = json.getAsJsonArray();
                else if (json.isJsonObject()) for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) params.add(e.getKey(), e.getValue());
            } else {
                form(params, new String(body, StandardCharsets.UTF_8));
            }
            String self = ex.getRequestHeaders().getFirst("userId");
            JsonObject answer;
            synchronized (this) {
                answer = fileUrl != null ? ok(GSON.toJsonTree(fileUrl)) : answer(ex.getRequestMethod(), path, params, batch, self == null ? "" : self);
            }
            if (MESSAGE.containsKey(path)) {
                if (answer.get("responseCode").getAsInt() == 0) answer.addProperty("responseMsg", MESSAGE.get(path));
                answer.add("responseBody", answer.get("responseMsg"));
            }
            System.out.println("[backend] " + ex.getRequestMethod() + " /" + path + " " + params + " -> " + answer.get("responseCode"));
            out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, 200, "application/json;charset=utf-8", out);
    }

    /** self: the signed-in user's id, which the app sends in the "userId" header of every request. */
    private JsonObject answer(String method, String path, JsonObject params, JsonArray batch, String self) {
        switch (path) {
            case "appUser/sendSms": {
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                smsCodes.put(text(params, "phone"), code);
                System.out.println("[backend] SMS code for " + text(params, "phone") + ": " + code);
                JsonObject answer = ok(null);
                answer.addProperty("responseMsg", "验证码已发送");
                return answer;
            }
            case "appUser/userLoginBySms":
            case "appUser/userLogin": {
                String name = text(params, "loginName");
                JsonObject user = null;
                for (JsonObject r : records("user")) {
                    if (name.equals(text(r, "phone")) || name.equals(text(r, "loginName"))) user = r;
                }
                if (user == null || name.isEmpty()) return fail("该账号不存在");
                if (path.endsWith("BySms") ? !text(params, "validateCode").equals(smsCodes.get(name))
                        : !text(params, "password").equalsIgnoreCase(text(user, "password"))) {
                    return fail(path.endsWith("BySms") ? "验证码错误" : "密码错误");
                }
                return ok(user);
            }
            case "personal/medicalUpdateStatus":
            case "personal/updateMedicalInfoByTypeNew": {
                // the doctor's one consultation-settings record: its parts (image, medicalPhone, ...) carry their type
                for (JsonObject r : select(records("userMedical"), params, Collections.singleton("userMedicalId"), true)) {
                    for (Map.Entry<String, JsonElement> part : r.entrySet()) {
                        if (!part.getValue().isJsonObject() || !text(part.getValue().getAsJsonObject(), "type").equals(text(params, "type"))) continue;
                        JsonObject item = part.getValue().getAsJsonObject();
                        if (path.endsWith("Status")) item.addProperty("acceptStatus", "open".equals(text(params, "status")) ? "1" : "0");
                        else for (Map.Entry<String, JsonElement> e : params.entrySet()) item.add(e.getKey(), e.getValue());
                        return ok(null);
                    }
                }
                return fail("记录不存在");
            }
            case "appHome/updateStatus": {
                // the signed-in doctor's online status: his userMedicalStatus part accepts ("1") when "open"
                JsonObject u = user(self);
                if (u == null) return fail("记录不存在");
                if (!u.has("userMedicalStatus")) u.add("userMedicalStatus", new JsonObject());
                u.getAsJsonObject("userMedicalStatus").addProperty("acceptSignStatus", "open".equals(text(params, "status")) ? "1" : "0");
                return ok(null);
            }
            case "appPatientManage/addPatientEmrProgress":
            case "appPatientManage/updPatientEmrProgress": {
                // a progress note is one history entry of its record (the sent "id"), its parts typed as ElectricRecordActivity's edit reads them back
                List<JsonObject> notes = records("patientEmrProgress");
                JsonObject note = null;
                if (path.endsWith("/updPatientEmrProgress")) {
                    for (JsonObject r : notes) if (!text(params, "batchNo").isEmpty() && text(r, "batchNo").equals(text(params, "batchNo"))) note = r;
                    if (note == null) return fail("记录不存在");
                } else {
                    note = create(notes, new JsonObject());
                    note.addProperty("batchNo", text(note, "id"));
                    note.addProperty("time", now());
                    note.addProperty("doctorId", doctor(self));
                    note.add("jobTitle", jobTitle(self));
                }
                for (Map.Entry<String, JsonElement> e : params.entrySet()) if (!e.getKey().equals("id")) note.add(e.getKey(), e.getValue());
                note.addProperty("inHospitalNum", text(params, "id"));
                note.add("doctorName", params.get("doctorUserName"));
                JsonArray parts = new JsonArray();
                String[] typed = {"1 chiefComplaint", "2 diagnose", "3 diagnosis", "5 advice", "4 picture"};
                for (String t : typed) {
                    if (text(params, t.substring(2)).isEmpty()) continue;
                    JsonObject part = new JsonObject();
                    part.addProperty("type", Integer.parseInt(t.substring(0, 1)));
                    part.add("content", params.get(t.substring(2)));
                    parts.add(part);
                }
                JsonObject vitals = params.get("healthCheckupInfo") instanceof JsonObject ? params.getAsJsonObject("healthCheckupInfo").deepCopy() : new JsonObject();
                if (!(text(vitals, "temperature") + text(vitals, "pulse") + text(vitals, "breathing") + text(vitals, "bloodPressure").replace(",", "")).isEmpty()) {
                    vitals.addProperty("type", 6);
                    parts.add(vitals);
                }
                JsonArray rows = new JsonArray();
                if (params.get("physicalList") instanceof JsonArray) for (JsonElement row : params.getAsJsonArray("physicalList")) if (row.isJsonObject() && !(text(row.getAsJsonObject(), "examine") + text(row.getAsJsonObject(), "value")).isEmpty()) rows.add(row);
                if (rows.size() > 0) {
                    JsonObject part = new JsonObject();
                    part.addProperty("type", 9);
                    part.add("physicalList", rows);
                    parts.add(part);
                }
                note.add("data", parts);
                return ok(note);
            }
            case "appPatientManage/addDraft":
                // one draft per doctor and patient (getDraft reads one): a new one replaces the earlier
                records("draft").removeAll(select(records("draft"), params, words("doctorUserId patientIdcardId"), true));
                break;
            case "appPatientManage/getUserMedicalHabitList":
                // the list's "type" is the kind the habits are saved with as "dataType" (MedicalHabitModel)
                params.add("dataType", params.remove("type"));
                break;
            case "appPatientManage/getPatientEmrHeadInfo": {
                // the patient's head joined with his record (patientEmr whose id is the head's emrId), whose edits it shows
                JsonElement head = answer(method, "appPatientManage/getPatientEmrHead", params, batch, self).get("responseBody");
                if (!(head instanceof JsonObject)) return ok(null);
                JsonObject joined = head.getAsJsonObject().deepCopy();
                for (JsonObject emr : records("patientEmr")) {
                    if (!text(emr, "id").equals(text(joined, "emrId"))) continue;
                    for (Map.Entry<String, JsonElement> e : emr.entrySet()) if (!e.getKey().equals("id")) joined.add(e.getKey(), e.getValue());
                }
                return ok(joined);
            }
            case "appPatientManage/addPatientsTag":
            case "appPatientManage/cancelPatientsTag":
            case "appPatientManage/addPatientTags": {
                // tag members: the tag "tagId" joins the patient records of "ids", leaves that of "id"; "tagIds" are all of patientId's tags
                boolean all = params.has("tagIds");
                JsonObject named = new JsonObject();
                named.add("id", params.has("ids") ? params.get("ids") : params.get("id"));
                List<JsonObject> patients = all ? select(records("patient"), params, words("patientId medicalId"), true)
                        : select(records("patient"), named, Collections.singleton("id"), true);
                if (patients.isEmpty() || !all && text(params, "tagId").isEmpty()) return fail("记录不存在");
                for (JsonObject p : patients) {
                    JsonArray codes = all ? params.getAsJsonArray("tagIds") : p.has("tagCodes") ? p.getAsJsonArray("tagCodes") : new JsonArray();
                    if (!all) codes.remove(params.get("tagId"));
                    if (path.endsWith("addPatientsTag")) codes.add(params.get("tagId"));
                    p.add("tagCodes", codes.deepCopy());
                }
                return ok(null);
            }
            case "ecn-user/medicalLabel/getMedicalPatientTags": {
                // the doctor's tags, each flagged when the patient's record holds it among its tagCodes
                tagMembers();
                JsonElement codes = null;
                for (JsonObject p : select(records("patient"), params, words("patientId medicalId"), true)) codes = p.get("tagCodes");
                JsonArray tags = new JsonArray();
                for (JsonObject t : select(records("patientTag"), params, Collections.singleton("medicalId"), true)) {
                    JsonObject tag = t.deepCopy();
                    tag.addProperty("tagContainsPatientFlag", holds(codes, t.get("tagId")));
                    tags.add(tag);
                }
                return ok(tags);
            }
            case "appPatientManage/createConsultation": {
                // the server makes the consultation's IM team: the record keeps its id (a number, as DCModel.imTeamId reads it),
                // its patient and its members (see joinConsultation); the creator, who sends the others, is listed as its leader,
                // type "1" (DCMActivity lets the type-"1" member alone invite and remove; TeamMemberActivity's 会诊发起人 is the 团队长)
                JsonObject record = create(records("videoConsultation"), params);
                record.addProperty("imTeamId", nextId++);
                JsonObject team = consultationTeam(text(params, "businessId"));
                if (team.get("patientInfo") instanceof JsonArray) for (JsonElement p : team.getAsJsonArray("patientInfo")) if (text(p.getAsJsonObject(), "patientIdcardId").equals(text(params, "patientIdcardId"))) record.add("patientInfo", p.deepCopy());
                record.add("memberListResult", new JsonArray());
                JsonObject creator = new JsonObject();
                creator.addProperty("medicalId", doctor(self));
                creator.addProperty("type", "1");
                JsonArray sent = new JsonArray();
                sent.add(creator);
                if (params.get("memberList") instanceof JsonArray) sent.addAll(params.getAsJsonArray("memberList"));
                joinConsultation(record, sent);
                return ok(record);
            }
            case "appPatientManage/addConsultationMember":
            case "appPatientManage/delConsultationMember": {
                // 会诊管理's invite and remove: the consultation "id" gains the sent members (as at its creation), or loses the member rows whose ids are sent, and their doctors its session
                for (JsonObject record : select(records("videoConsultation"), params, Collections.singleton("id"), true)) {
                    JsonArray sent = params.get("memberList") instanceof JsonArray ? params.getAsJsonArray("memberList") : new JsonArray();
                    if (path.endsWith("/addConsultationMember")) {
                        joinConsultation(record, sent);
                        return ok(null);
                    }
                    Set<String> ids = new HashSet<>();
                    for (JsonElement m : sent) ids.add(text(m.getAsJsonObject(), "id"));
                    for (Iterator<JsonElement> it = record.getAsJsonArray("memberListResult").iterator(); it.hasNext(); ) {
                        JsonObject member = it.next().getAsJsonObject();
                        if (!ids.contains(text(member, "id"))) continue;
                        it.remove();
                        records("patientSession").removeIf(r -> text(r, "businessId").equals(text(record, "id")) && text(r, "medicalId").equals(text(member, "medicalId")));
                    }
                    return ok(null);
                }
                return fail("记录不存在");
            }
            case "appPatientManage/queryAllTeamMember": {
                // asked for a consultation (its id, as 会诊管理's invite asks): the lists of the team it was made for, and its patient, inPatient as it was made
                for (JsonObject record : select(records("videoConsultation"), params, Collections.singleton("id"), true)) {
                    JsonObject team = consultationTeam(text(record, "businessId")).deepCopy();
                    JsonObject patient = record.get("patientInfo") instanceof JsonObject ? record.getAsJsonObject("patientInfo").deepCopy() : new JsonObject();
                    patient.add("inPatient", record.get("inPatient"));
                    team.add("patientInfo", new JsonArray());
                    team.getAsJsonArray("patientInfo").add(patient);
                    return ok(team);
                }
                break;
            }
            case "appPatientManage/signConsultation":
                // a team sign's chat: the IM team of the sign team "signId", whose record the team chat reads its patient from
                params.add("signTeamId", params.remove("signId"));
                break;
            case "appHome/finishConsult":
            case "appPatientManage/endConsultation": {
                // ending consultations (by "id", or 一键结束's list): a consult gets status "2" (ended, as EndConsultationAction
                // reads it) and the sent reason as its endFeedback; their patient sessions get businessStatus "end" (Entity.getBusinessStatus)
                List<JsonObject> ended = new ArrayList<>();
                if (batch == null) ended.add(params);
                else for (JsonElement e : batch) if (e.isJsonObject()) ended.add(e.getAsJsonObject());
                for (JsonObject c : ended) {
                    if (text(c, "id").isEmpty()) continue;
                    for (JsonObject r : records("consult")) {
                        if (!text(r, "id").equals(text(c, "id"))) continue;
                        r.addProperty("status", "2");
                        if (c.has("endFeekBack")) r.add("endFeedback", c.get("endFeekBack"));
                    }
                    for (JsonObject s : records("patientSession")) if (text(s, "businessId").equals(text(c, "id"))) s.addProperty("businessStatus", "end");
                }
                return ok(null);
            }
            case "miniRestoration/endRestoration": {
                // ending a return visit: the doctor's restorations of the patient get status "1" (ended, as SessionHelper.getReturnVisit reads it)
                for (JsonObject r : select(records("restoration"), params, words("patientId doctorId"), true)) r.addProperty("status", "1");
                return ok(null);
            }
            case "ecn-user/agreement/commit/yltSign": {
                // the signed agreement: the doctor's yltSign record becomes "sign_ok" (HomeWorkFragment1 shows it as signed)
                for (JsonObject r : select(records("yltSign"), params, Collections.singleton("userId"), true)) {
                    for (Map.Entry<String, JsonElement> e : params.entrySet()) r.add(e.getKey(), e.getValue());
                    r.addProperty("signStatus", "sign_ok");
                    return ok(null);
                }
                return fail("记录不存在");
            }
            case "appPatientManage/createPrescription":
            case "appHome/addInstrument":
            case "appPatientManage/createTcmPrescription": {
                // the server numbers (by its id) and dates a new prescription: the app reads its prescriptionNo from the answer and finds it by that number;
                // equipment orders (type "1"/"3") and TCM ones ("9") are prescriptions too, listed with the rest by type (findPrescriptionListNew's adapters)
                JsonObject rx = create(records("prescription"), params);
                if (text(rx, "prescriptionNo").isEmpty()) rx.addProperty("prescriptionNo", text(rx, "id"));
                rx.addProperty("createTime", now());
                return ok(rx);
            }
            case "appPatientManage/getPatientEmrProgressList": {
                // a record's history: its progress notes and, as one entry each (PrescriptionModelItem: type 7, an equipment order's 8), the prescriptions issued on it (their emrId), by time
                List<JsonObject> entries = select(records("patientEmrProgress"), params, Collections.singleton("inHospitalNum"), false);
                for (JsonObject rx : records("prescription")) {
                    if (text(params, "inHospitalNum").isEmpty() || !text(rx, "emrId").equals(text(params, "inHospitalNum"))) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("type", text(rx, "type").matches("[13]") ? 8 : 7);
                    item.add("prescriptionNo", rx.get("prescriptionNo"));
                    item.addProperty("expried", "true".equals(text(rx, "expried")) ? 1 : 0);
                    item.add("isOrder", rx.get("isOrder"));
                    JsonObject entry = new JsonObject();
                    entry.add("inHospitalNum", rx.get("emrId"));
                    entry.add("batchNo", rx.get("prescriptionNo"));
                    entry.add("time", rx.get("createTime"));
                    entry.add("doctorId", rx.get("doctorId"));
                    entry.add("doctorName", rx.get("doctorName"));
                    entry.add("jobTitle", jobTitle(text(rx, "doctorId")));
                    entry.add("data", new JsonArray());
                    entry.getAsJsonArray("data").add(item);
                    entries.add(entry);
                }
                entries.sort((a, b) -> text(a, "time").compareTo(text(b, "time")));
                return page(entries, params);
            }
            case "appHome/myDrugChestList": {
                // a box row keeps the drugId the app sends: it reads with the fields of that product of the shop's groups (where the app picks it);
                // the 服务 tab (type "4") lists the doctor's services, family-doctor ("4") and scale ("5") rows alike (MedicalKitFragment opens both)
                if (text(params, "type").equals("4")) params.add("type", GSON.toJsonTree(new String[] {"4", "5"}));
                for (JsonObject product : products(records("yznMallProduct"))) {
                    for (JsonObject row : select(records("drugChest"), product, Collections.singleton("drugId"), true)) {
                        for (Map.Entry<String, JsonElement> e : product.entrySet()) if (!row.has(e.getKey())) row.add(e.getKey(), e.getValue());
                    }
                }
                break;
            }
            case "appHome/getYznMallProduct": {
                // the shop's groups as the asking doctor sees them, with the products his typed words name: a product his box holds is flagged chestFlag
                List<JsonObject> groups = new ArrayList<>();
                for (JsonObject group : records("yznMallProduct")) groups.add(group.deepCopy());
                for (JsonObject group : groups) {
                    for (Map.Entry<String, JsonElement> kind : group.entrySet()) {
                        if (kind.getValue().isJsonArray()) for (Iterator<JsonElement> i = kind.getValue().getAsJsonArray().iterator(); i.hasNext(); ) if (!mentions(i.next(), text(params, "searchInfo"))) i.remove();
                    }
                }
                for (JsonObject product : products(groups)) {
                    JsonObject held = new JsonObject();
                    held.add("doctorId", params.get("doctorId"));
                    held.add("drugId", product.get("drugId"));
                    product.addProperty("chestFlag", !text(params, "doctorId").isEmpty() && !select(records("drugChest"), held, held.keySet(), true).isEmpty());
                }
                return ok(GSON.toJsonTree(groups));
            }
            case "appHome/batchAddDrugChest": {
                // the batch add keeps a box row for each drug it names, as the single add does
                for (JsonElement drugId : params.getAsJsonArray("drugIdList")) {
                    JsonObject row = new JsonObject();
                    row.add("doctorId", params.get("doctorId"));
                    row.add("drugId", drugId);
                    create(records("drugChest"), row);
                }
                return ok(null);
            }
            case "appUser/sendMedicalService": {
                // the service card sent to a patient is his purchase of that box service, to pay ("toPay") and not yet used ("untreated")
                JsonObject purchase = create(records("servicePurchase"), params);
                purchase.addProperty("status", "untreated");
                purchase.addProperty("payStatus", "toPay");
                for (JsonObject service : records("drugChest")) {
                    if (!text(service, "id").equals(text(params, "serviceId"))) continue;
                    for (String k : new String[] {"drugName", "drugImage"}) if (service.has(k)) purchase.add(k, service.get(k));
                }
                return ok(purchase);
            }
            case "prescription/revokePrescriptionByUserIdAndId": {
                // the doctor takes back his prescription while under review ("2"; once reviewed the recall fails): it is under none until resent
                for (JsonObject r : select(records("prescription"), params, words("id doctorId"), true)) {
                    if (!text(r, "status").equals("2")) return fail("该处方已被审核");
                    r.addProperty("status", "");
                    return ok(r);
                }
                return fail("记录不存在");
            }
            case "appHome/approvalPrescription": {
                // a review's reason ("log", a rejection's) is also kept, newest first, where the reason reads look; the update follows
                if (!text(params, "log").isEmpty()) {
                    JsonObject log = new JsonObject();
                    log.addProperty("id", String.valueOf(nextId++));
                    log.add("prescriptionId", params.get("id"));
                    log.add("log", params.get("log"));
                    records("prescriptionLog").add(0, log);
                }
                break;
            }
            case "appUser/checkMedicalLoginName":
                // whether the doctor's login name still stands: how many users hold the sent id and loginName ("0" logs him out, HomeWorkFragment1)
                return ok(GSON.toJsonTree(select(records("user"), params, words("id loginName"), true).size()));
            case "appHome/changeGroup": {
                // moving signed patients: the doctor's records of the sent signIds in the old group, as findUserIdAndSignId reads them, get the new group
                JsonObject named = new JsonObject();
                named.add("userId", params.get("userId"));
                named.add("signId", params.get("signIds"));
                named.add("groupId", params.get("oldGroupId"));
                List<JsonObject> moved = named.get("signId") instanceof JsonArray && named.getAsJsonArray("signId").size() > 0
                        ? select(records("userId"), named, named.keySet(), true) : new ArrayList<JsonObject>();
                if (moved.isEmpty() || text(params, "newGroupId").isEmpty()) return fail("记录不存在");
                for (JsonObject r : moved) r.add("groupId", params.get("newGroupId"));
                return ok(null);
            }
            case "appUser/create":
                // a family-doctor contract the doctor sends waits for the patient's payment: his record head reads signStatus "toPay" (ElectricRecordActivity then refuses another)
                for (JsonObject head : records("patientEmrHead")) if (text(head, "patientId").equals(text(params, "signPatientId"))) head.addProperty("signStatus", "toPay");
                break;
            case "ecn-user/user-number-auth/submitUserAuthInfo":
                // a sent report is under review: the doctor's auth status record takes it with authStatus 0 (认证中, as JumpPhoneAuthUtils reads it)
                params.addProperty("authStatus", 0);
                break;
            case "appHome/updateSignMember": {
                // the sign team "signId" (its members' signTeamId) gains ("1") or loses ("2") the doctors of the comma-joined "userId", as findMySignTeamId reads them back
                List<String> ids = Arrays.asList(text(params, "userId").split(","));
                Set<String> held = new HashSet<>();
                for (Iterator<JsonObject> it = records("signMember").iterator(); it.hasNext(); ) {
                    JsonObject r = it.next();
                    if (!text(r, "signTeamId").equals(text(params, "signId"))) continue;
                    if (text(params, "type").equals("2") && ids.contains(text(r, "userId"))) it.remove();
                    else held.add(text(r, "userId"));
                }
                if (text(params, "type").equals("1")) for (String id : ids) {
                    if (id.isEmpty() || !held.add(id)) continue;
                    JsonObject member = new JsonObject();
                    member.add("signTeamId", params.get("signId"));
                    member.addProperty("userId", id);
                    member.addProperty("isInitiator", "0");
                    JsonObject u = user(id);
                    if (u != null) member.add("name", u.get("realName"));
                    member.add("jobTitle", jobTitle(id));
                    // his hospital and department, from the doctor data the invite list (queryTeamMemberList) showed
                    for (JsonObject r : records("teamMember")) {
                        if (!doctor(text(r, "userId")).equals(doctor(id))) continue;
                        member.add("hosp", at(r, "userMedical", "userMedicalOrg", "yznHosp", "hospName"));
                        member.add("dept", at(r, "userMedical", "userMedicalOrg", "yznHospDept", "deptName"));
                        break;
                    }
                    create(records("signMember"), member);
                }
                return ok(null);
            }
            case "appHome/createServiceShare":
                // the share record names the assisting doctor by his job title, department and hospital, from his record that the search (searchDoctorList) lists
                for (JsonObject r : records("doctor")) {
                    if (!text(r, "id").equals(text(params, "assistMedicalId"))) continue;
                    params.add("assistMedicalJobTitle", r.get("jobTitle"));
                    params.add("assistMedicalDeptName", r.get("deptName"));
                    params.add("assistMedicalHospName", r.get("hospName"));
                }
                break;
            case "appHome/insertNotice/revisit/forDotActivity": {
                // a revisit reminder the doctor sets: the patient's dot record (consultInfo) keeps it as its smsNoticeInfo ("sms") or miniAppNoticeInfo ("mini_app"), as the reminders dialog reads them
                String part = text(params, "type").equals("sms") ? "smsNoticeInfo" : "miniAppNoticeInfo";
                for (JsonObject dot : records("dot")) {
                    if (!text(dot, "userPatientId").equals(text(params, "patientId")) || !doctor(text(dot, "userMedicalId")).equals(doctor(text(params, "userMedicalId")))) continue;
                    dot.add(part, params.deepCopy());
                    return ok(null);
                }
                return fail("记录不存在");
            }
            case "personal/moveMedicalGroup":
            case "personal/moveTeamMedical": {
                // 设置角色 / 设置分组: the member (medicalId, or userId) takes the role teamRole (a findMyMedicalTeamRoleList role) or the group teamGroup on his rows of the groups' members
                JsonObject named = new JsonObject();
                named.add("medicalId", params.has("medicalId") ? params.get("medicalId") : params.get("userId"));
                List<JsonObject> rows = select(records("teamGroupUser"), named, named.keySet(), true);
                if (rows.isEmpty()) return fail("记录不存在");
                for (JsonObject r : rows) {
                    if (params.has("teamGroup")) r.add("teamGroup", params.get("teamGroup"));
                    for (JsonObject role : records("medicalTeamRole")) {
                        if (!text(role, "id").equals(text(params, "teamRole"))) continue;
                        r.add("roleId", role.get("id"));
                        r.add("roleName", role.get("roleName"));
                    }
                }
                return ok(null);
            }
            case "personal/selectTeamGroupList":
            case "personal/selectTeamGroupListNew":
                // each group counts its members (its rows that selectTeamGroupUserNew reads) as userNum
                for (JsonObject g : records("teamGroup")) {
                    int members = 0;
                    for (JsonObject u : records("teamGroupUser")) if (text(u, "teamGroup").equals(text(g, "id"))) members++;
                    g.addProperty("userNum", String.valueOf(members));
                }
                break;
            case "personal/finishServicePurchaseInfo":
                // the doctor ends a purchase's service: it waits for the patient to confirm (confirm "1": ServiceInfoActivity's 等待患者确认中)
                for (JsonObject r : select(records("servicePurchase"), params, Collections.singleton("id"), true)) {
                    r.addProperty("confirm", "1");
                    return ok(null);
                }
                return fail("记录不存在");
            case "ecn-user/sysLogin/getOperateRecord":
                // how many of the login's operate records match the sent one (MainActivity's start check: none, the app was updated since, logs out)
                return ok(GSON.toJsonTree(select(records("operateRecord"), params, params.keySet(), true).size()));
            case "user/validateCode/verifyCode":
            case "appUser/updateMedicalLoginName":
                // the phone change: the code sendSms kept for the old phone, then for the new login name
                if (!text(params, "code").equals(smsCodes.get(text(params, path.endsWith("verifyCode") ? "phoneNum" : "loginName")))) return fail("验证码错误");
                break;
            case "appHome/queryTeamMemberList": {
                // 邀请医生: "userId" is the asking doctor; the member rows of his teams (those sharing a teamId with a row of his), each doctor once, less those already in the sign team "signId"
                Set<String> teams = new HashSet<>();
                for (JsonObject r : records("teamMember")) if (doctor(text(r, "userId")).equals(doctor(text(params, "userId")))) teams.add(text(r, "teamId"));
                Set<String> listed = new HashSet<>();
                for (JsonObject r : records("signMember")) if (text(r, "signTeamId").equals(text(params, "signId"))) listed.add(doctor(text(r, "userId")));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject r : records("teamMember")) if (teams.contains(text(r, "teamId")) && listed.add(doctor(text(r, "userId")))) found.add(r);
                return page(found, params);
            }
            default:
                // the medical-project agreement (its path ends in the user id): medicalAgree keeps the doctor's agreement,
                // medicalProjectAgreement answers how many he has ("0": not yet agreed, as MedicalProjectJumpUtils reads it)
                Matcher agreement = Pattern.compile("appSpp/(medicalAgree|medicalProjectAgreement)/([^/]+)").matcher(path);
                if (agreement.matches()) {
                    JsonObject agreed = new JsonObject();
                    agreed.addProperty("userId", agreement.group(2));
                    List<JsonObject> kept = select(records("medicalAgree"), agreed, agreed.keySet(), true);
                    if (agreement.group(1).equals("medicalProjectAgreement")) return ok(GSON.toJsonTree(kept.size()));
                    if (kept.isEmpty()) create(records("medicalAgree"), agreed);
                    return ok(null);
                }
                break;
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("[A-Z]?[a-z0-9]+|[A-Z]+(?![a-z])").matcher(last);
        while (m.find()) words.add(m.group());
        String verb = words.isEmpty() ? "" : words.get(0).toLowerCase(Locale.ROOT);
        String resource = RESOURCE.containsKey(method + " " + path) ? RESOURCE.get(method + " " + path)
                : RESOURCE.containsKey(path) ? RESOURCE.get(path) : resourceOf(path, words);
        if (resource.contains(" ")) {
            verb = resource.substring(0, resource.indexOf(' '));
            resource = resource.substring(resource.indexOf(' ') + 1);
        }
        String field = resource.contains(".") ? resource.substring(resource.indexOf('.') + 1) : null;
        if (field != null) resource = resource.substring(0, resource.indexOf('.')) + "{}";
        boolean forcedList = resource.endsWith("[]");
        String name = resource.replace("[]", "").replace("{}", "");
        if (name.equals("patient") || name.equals("patientTag")) tagMembers();
        List<JsonObject> records = records(name);
        // an id named after the store's kind ("tagId" to a store of tags) and whether its records hold one
        String own = resource.replaceAll("[^A-Za-z0-9]|^.*(?=[A-Z])", "") + "Id";
        own = Character.toLowerCase(own.charAt(0)) + own.substring(1);
        boolean holdsOwn = false;
        for (JsonObject r : records) holdsOwn |= r.has(own);
        if (CREATE.contains(verb) && batch == null && holdsOwn && !text(params, "id").isEmpty()) {
            // a create sending the kind's id of a record of its store as "id" changes that record (a tag's edit goes to its create)
            JsonObject named = new JsonObject();
            named.add(own, params.get("id"));
            if (!select(records, named, Collections.singleton(own), true).isEmpty()) {
                params.add(own, params.remove("id"));
                verb = "update";
            }
        }
        if (CREATE.contains(verb)) {
            if (batch == null) {
                JsonObject record = create(records, params);
                if (holdsOwn && !record.has(own)) record.addProperty(own, text(record, "id"));
                if (!forcedList) return ok(record);
                // a create that answers a list answers the sender's records: those sharing its "...Id" fields
                Set<String> owner = new HashSet<>();
                for (String k : params.keySet()) if (k.endsWith("Id")) owner.add(k);
                return ok(GSON.toJsonTree(select(records, params, owner, true)));
            }
            JsonArray made = new JsonArray();
            for (JsonElement e : batch) if (e.isJsonObject()) made.add(create(records, e.getAsJsonObject()));
            return ok(made);
        }
        if (UPDATE.contains(verb) || DELETE.contains(verb)) {
            Set<String> keys = new HashSet<>();
            // an id named after the store's kind that its records don't hold ("groupId" to a store of groups) is the record's id
            if (text(params, "id").isEmpty() && !holdsOwn && !text(params, own).isEmpty()) params.addProperty("id", text(params, own));
            boolean byId = !text(params, "id").isEmpty();
            if (byId) keys.add("id");
            else for (String k : params.keySet()) if (k.endsWith("Id") && !text(params, k).isEmpty()) keys.add(k);
            List<JsonObject> targets = keys.isEmpty() ? new ArrayList<JsonObject>() : select(records, params, keys, true);
            if (DELETE.contains(verb)) {
                if (targets.isEmpty()) return fail("记录不存在");
                records.removeAll(targets);
                return ok(targets.get(0));
            }
            // naming no record of the store, an update changes the signed-in user's: those holding his id
            if (targets.isEmpty() && !byId && !self.isEmpty()) {
                for (JsonObject r : records) {
                    for (Map.Entry<String, JsonElement> e : r.entrySet()) {
                        if ((e.getKey().equals("id") || e.getKey().endsWith("Id")) && e.getValue().isJsonPrimitive() && doctor(e.getValue().getAsString()).equals(doctor(self))) {
                            targets.add(r);
                            break;
                        }
                    }
                }
            }
            if (targets.isEmpty()) return byId ? fail("记录不存在") : ok(create(records, params));
            // a sent "newX" sets X ("newGroupId" moves a member to that group); ".part" sets them in that part of the record
            for (JsonObject t : targets) {
                if (field != null && !t.has(field)) t.add(field, new JsonObject());
                if (field != null) t = t.getAsJsonObject(field);
                for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                    String k = e.getKey();
                    t.add(k.matches("new[A-Z].*") ? Character.toLowerCase(k.charAt(3)) + k.substring(4) : k, e.getValue());
                }
            }
            return ok(targets.get(0));
        }
        Set<String> keys = new HashSet<>(params.keySet());
        keys.removeAll(PAGING);
        List<JsonObject> found = select(records, params, keys, false);
        boolean many = forcedList || verb.equals("list") || plural(words) || !Collections.disjoint(words, MANY);
        if (resource.endsWith("{}") || !many && (verb.equals("get") || verb.equals("count") || !Collections.disjoint(words, ONE))) {
            // one record: the first of those holding the most of the sent fields
            JsonObject best = null;
            int most = -1;
            for (JsonObject r : found) {
                int held = 0;
                for (String k : keys) if (r.has(k)) held++;
                if (held > most) {
                    most = held;
                    best = r;
                }
            }
            return ok(best == null ? null : field == null ? best : best.get(field));
        }
        return page(found, params);
    }

    /** The queryAllTeamMember record of the team a consultation is made for (its businessId), else an empty one. */
    private JsonObject consultationTeam(String businessId) {
        for (JsonObject t : records("consultationTeam")) if (text(t, "id").equals(businessId)) return t;
        return new JsonObject();
    }

    /**
     * A consultation's new members, as DCMActivity reads them: each sent one not yet a member is his row of its team's
     * queryAllTeamMember lists (else named from his user record), with the sent fields and a row id; each such doctor
     * gets its session (type "5" 会诊, "conduct", as RecentContactNewModel names them).
     */
    private void joinConsultation(JsonObject record, JsonArray sent) {
        JsonObject team = consultationTeam(text(record, "businessId"));
        JsonArray rows = new JsonArray();
        for (String list : words("myTeamMember myJoinTeamMember")) if (team.get(list) instanceof JsonArray) rows.addAll(team.getAsJsonArray(list));
        JsonArray members = record.getAsJsonArray("memberListResult");
        Set<String> doctors = new HashSet<>();
        for (JsonElement e : members) doctors.add(text(e.getAsJsonObject(), "medicalId"));
        JsonObject patient = record.get("patientInfo") instanceof JsonObject ? record.getAsJsonObject("patientInfo") : new JsonObject();
        for (JsonElement m : sent) {
            String medicalId = text(m.getAsJsonObject(), "medicalId");
            if (medicalId.isEmpty() || !doctors.add(medicalId)) continue;
            JsonObject member = new JsonObject();
            if (user(medicalId) != null) member.add("medicalName", user(medicalId).get("realName"));
            member.add("jobTitle", jobTitle(medicalId));
            for (JsonElement e : rows) if (text(e.getAsJsonObject(), "medicalId").equals(medicalId)) member = e.getAsJsonObject().deepCopy();
            for (Map.Entry<String, JsonElement> e : m.getAsJsonObject().entrySet()) member.add(e.getKey(), e.getValue());
            member.addProperty("id", String.valueOf(nextId++));
            members.add(member);
            JsonObject session = create(records("patientSession"), new JsonObject());
            session.addProperty("medicalId", medicalId);
            session.addProperty("imSessionId", text(record, "imTeamId"));
            session.addProperty("type", "5");
            session.addProperty("businessId", text(record, "id"));
            session.addProperty("businessStatus", "conduct");
            session.add("patientName", patient.get("patientName"));
            session.add("idcardId", record.get("patientIdcardId"));
            session.add("emrId", record.get("emrId"));
        }
    }

    /** The records as a list, or the asked page of them. */
    private static JsonObject page(List<JsonObject> found, JsonObject params) {
        String index = first(params, "pageIndex", "pageNo", "page");
        String size = first(params, "pageSize", "size");
        if (index == null && size == null) return ok(GSON.toJsonTree(found));
        int i = Math.max(1, index == null ? 1 : Integer.parseInt(index));
        int n = Math.max(1, size == null ? 10 : Integer.parseInt(size));
        JsonObject answer = ok(GSON.toJsonTree(found.subList(Math.min(found.size(), (i - 1) * n), Math.min(found.size(), i * n))));
        answer.addProperty("pageIndex", i);
        answer.addProperty("pageSize", n);
        answer.addProperty("count", found.size());
        answer.addProperty("pages", (found.size() + n - 1) / n);
        return answer;
    }

    /** The words after the action up to By/And/Or, less filler, last word singular; else the path's folder. */
    private static String resourceOf(String path, List<String> words) {
        StringBuilder noun = new StringBuilder();
        for (String w : words.subList(Math.min(1, words.size()), words.size())) {
            if (w.equals("By") || w.equals("And") || w.equals("Or")) break;
            if (!FILLER.contains(w)) noun.append(w);
        }
        if (noun.length() > 0) {
            String s = noun.toString().replaceAll("([^s]{2}[^suiwc])s$", "$1");
            return Character.toLowerCase(s.charAt(0)) + s.substring(1);
        }
        String[] parts = path.split("/");
        for (int i = parts.length - 2; i >= 0; i--) if (!parts[i].matches("v\\d+")) return parts[i];
        return path;
    }

    private static boolean plural(List<String> words) {
        String last = "";
        for (String w : words.subList(Math.min(1, words.size()), words.size())) {
            if (w.equals("By") || w.equals("And") || w.equals("Or")) break;
            if (!FILLER.contains(w)) last = w;
        }
        return last.matches(".*[^s]{2}[^suiwc]s");
    }

    /** The user record of the doctor this user or medical id names, else null. */
    private JsonObject user(String id) {
        for (JsonObject u : records("user")) if (text(u, "id").equals(doctor(id))) return u;
        return null;
    }

    /** The job title of the doctor this user or medical id names. */
    private JsonElement jobTitle(String id) {
        return at(user(id), "userMedicalInfo", "jobTitle");
    }

    /** The value under the keys, one level each, or null where one is missing. */
    private static JsonElement at(JsonElement e, String... keys) {
        for (String key : keys) e = e instanceof JsonObject ? ((JsonObject) e).get(key) : null;
        return e;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }

    private JsonObject create(List<JsonObject> records, JsonObject sent) {
        JsonObject record = sent.deepCopy();
        record.addProperty("id", String.valueOf(nextId++));
        records.add(record);
        return record;
    }

    /** The records matching every key's sent value (a doctor's medical id names him as his user id does); a record without the field passes unless strict. */
    private List<JsonObject> select(List<JsonObject> records, JsonObject params, Set<String> keys, boolean strict) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : records) {
            boolean match = true;
            for (String k : keys) {
                JsonElement want = params.get(k);
                if (want == null || (want.isJsonArray() ? want.getAsJsonArray().size() == 0 : !want.isJsonPrimitive() || want.getAsString().isEmpty())) continue;
                if (k.matches("not[A-Z].*")) {
                    // "notTagCode" passes the records whose "tagCode" (or "tagCodes") doesn't hold it
                    String f = Character.toLowerCase(k.charAt(3)) + k.substring(4);
                    match &= !holds(r.has(f) ? r.get(f) : r.get(f + "s"), want);
                    continue;
                }
                if (SEARCH.contains(k)) {
                    match &= mentions(r, want.getAsString());
                    continue;
                }
                JsonElement have = r.get(k);
                if (have == null || !have.isJsonPrimitive() && !have.isJsonArray()) match &= !strict;
                else match &= holds(have, want);
            }
            if (match) found.add(r);
        }
        return found;
    }

    /** Whether a typed search word is part of any text value of this record (or of its parts and lists). */
    private static boolean mentions(JsonElement v, String word) {
        if (v.isJsonPrimitive()) return v.getAsString().contains(word);
        if (v.isJsonArray()) for (JsonElement p : v.getAsJsonArray()) if (mentions(p, word)) return true;
        if (v.isJsonObject()) for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) if (mentions(e.getValue(), word)) return true;
        return false;
    }

    /** The products (those with a drugId) of the shop's groups: {"drug": [...]}, {"equipment": [...]}, ... */
    private static List<JsonObject> products(List<JsonObject> groups) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject group : groups) {
            for (Map.Entry<String, JsonElement> kind : group.entrySet()) {
                if (!kind.getValue().isJsonArray()) continue;
                for (JsonElement p : kind.getValue().getAsJsonArray()) if (p.isJsonObject() && !text(p.getAsJsonObject(), "drugId").isEmpty()) products.add(p.getAsJsonObject());
            }
        }
        return products;
    }

    /** Whether a value (or any of an array's values) is among the wanted value or array's values. */
    private boolean holds(JsonElement have, JsonElement want) {
        if (have == null || want == null || !have.isJsonPrimitive() && !have.isJsonArray()) return false;
        for (JsonElement h : have.isJsonArray() ? have.getAsJsonArray() : Collections.singletonList(have)) {
            for (JsonElement w : want.isJsonArray() ? want.getAsJsonArray() : Collections.singletonList(want)) {
                if (h.isJsonPrimitive() && w.isJsonPrimitive() && doctor(h.getAsString()).equals(doctor(w.getAsString()))) return true;
            }
        }
        return false;
    }

    /** Tag members, brought up to date before the patients or tags are read or changed: a patient's record holds his tags' ids in "tagCodes"; each tag counts them in "tagNum", each such patient lists them in "tagList". */
    private void tagMembers() {
        List<JsonObject> tags = records("patientTag");
        for (JsonObject t : tags) {
            int members = 0;
            for (JsonObject p : records("patient")) if (holds(p.get("tagCodes"), t.get("tagId"))) members++;
            t.addProperty("tagNum", members);
        }
        for (JsonObject p : records("patient")) {
            if (!p.has("tagCodes")) continue;
            JsonArray list = new JsonArray();
            for (JsonObject t : tags) if (holds(p.get("tagCodes"), t.get("tagId"))) list.add(t.deepCopy());
            p.add("tagList", list);
        }
    }

    /** The user id of the doctor whose medical id this is, else the id itself. */
    private String doctor(String id) {
        for (JsonObject u : records("user")) {
            JsonElement info = u.get("userMedicalInfo");
            if (info != null && info.isJsonObject() && id.equals(text(info.getAsJsonObject(), "userMedicalId"))) return text(u, "id");
        }
        return id;
    }

    private synchronized String multipart(JsonObject params, byte[] body, String type) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String url = null;
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                String key = "files/" + (nextId++) + "/" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
                if (url == null) url = url() + "/" + key;
            } else if (name.find()) {
                params.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return url;
    }

    private static void form(JsonObject params, String query) {
        if (query == null || query.isEmpty()) return;
        try {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String first(JsonObject params, String... keys) {
        for (String k : keys) if (params.has(k) && params.get(k).isJsonPrimitive()) return params.get(k).getAsString();
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static JsonObject ok(JsonElement body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", 0);
        answer.addProperty("responseMsg", "操作成功");
        if (body != null) answer.add("responseBody", body);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", 1);
        answer.addProperty("responseMsg", message);
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Set<String> words(String list) {
        return new HashSet<>(Arrays.asList(list.split(" ")));
    }
}
