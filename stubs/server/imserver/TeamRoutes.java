// Part of the IM server stand-in (see ImServer): a user's teams, their members (people who joined with the
// team's invite code), invite counts by day, renaming, the user's one default team, removing members.
package imserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class TeamRoutes {
    private TeamRoutes() {
    }

    static void register(ImServer s) {
        s.route("/team/list", c -> page(c, teamsOf(s, c.user), t -> info(s, t)));
        s.route("/team/homeInfo", c -> {
            JsonObject all = new JsonObject();
            all.add("members", new JsonArray());
            for (JsonObject t : teamsOf(s, c.need("userUid"))) {
                all.getAsJsonArray("members").addAll(t.getAsJsonArray("members"));
            }
            return counts(all);
        });
        s.route("/team/info", c -> info(s, ownTeam(s, c)));
        s.route("/team/create", c -> {
            JsonObject team = new JsonObject();
            team.addProperty("teamId", "t" + UUID.randomUUID().toString().substring(0, 8));
            team.addProperty("ownerUid", c.user);
            team.addProperty("teamName", c.need("teamName"));
            team.addProperty("inviteCode", UUID.randomUUID().toString().substring(0, 6).toUpperCase());
            team.addProperty("isDefaultTeam", teamsOf(s, c.user).isEmpty() ? 1 : 0);
            team.add("members", new JsonArray());
            s.list("teams").add(team);
            return info(s, team);
        });
        s.route("/team/update", c -> {
            JsonObject team = ownTeam(s, c);
            if (c.str("teamName") != null) {
                team.addProperty("teamName", c.need("teamName"));
            }
            if ("1".equals(c.str("isDefaultTeam"))) {
                for (JsonObject t : teamsOf(s, c.user)) {
                    t.addProperty("isDefaultTeam", t == team ? 1 : 0);
                }
            }
            return null;
        });
        s.route("/team/members", c -> page(c, objects(ownTeam(s, c).getAsJsonArray("members")), m -> {
            JsonObject row = m.deepCopy();
            row.addProperty("nickname", s.need("users", "userUid", m.get("userUid").getAsString()).get("nickname").getAsString());
            row.addProperty("joinTime", joinDay(m).toString());
            return row;
        }));
        s.route("/team/kick", c -> {
            JsonArray members = ownTeam(s, c).getAsJsonArray("members");
            String memberId = c.need("memberId");
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getAsJsonObject().get("userUid").getAsString().equals(memberId)) {
                    members.remove(i);
                    return true;
                }
            }
            return false;
        });
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static List<JsonObject> teamsOf(ImServer s, String uid) {
        List<JsonObject> teams = new ArrayList<>();
        for (JsonObject t : objects(s.list("teams"))) {
            if (t.get("ownerUid").getAsString().equals(uid)) {
                teams.add(t);
            }
        }
        return teams;
    }

    /** The team named by the call, when the caller owns it. */
    static JsonObject ownTeam(ImServer s, ImServer.Call c) {
        JsonObject team = s.need("teams", "teamId", c.need("teamId"));
        if (!team.get("ownerUid").getAsString().equals(c.user)) {
            throw new ImServer.ApiError(ImServer.NO_PERMISSION, "Only the team's owner may do this");
        }
        return team;
    }

    /** Page pageNumber (1-based) of pageSize rows, with the total count. */
    static JsonObject page(ImServer.Call c, List<JsonObject> all, java.util.function.Function<JsonObject, JsonObject> row) {
        int size = c.num("pageSize", 25);
        int from = Math.min(all.size(), (c.num("pageNumber", 1) - 1) * size);
        JsonArray records = new JsonArray();
        for (JsonObject o : all.subList(from, Math.min(all.size(), from + size))) {
            records.add(row.apply(o));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", all.size());
        return page;
    }

    /** A member joined joinDaysAgo days before today. */
    static LocalDate joinDay(JsonObject member) {
        return LocalDate.now().minusDays(member.get("joinDaysAgo").getAsInt());
    }

    /** The members who joined today, yesterday, this month and in all. */
    static JsonObject counts(JsonObject team) {
        LocalDate today = LocalDate.now();
        int day = 0;
        int yesterday = 0;
        int month = 0;
        List<JsonObject> members = objects(team.getAsJsonArray("members"));
        for (JsonObject m : members) {
            LocalDate joined = joinDay(m);
            day += joined.equals(today) ? 1 : 0;
            yesterday += joined.equals(today.minusDays(1)) ? 1 : 0;
            month += joined.withDayOfMonth(1).equals(today.withDayOfMonth(1)) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("todayInviteNum", day);
        o.addProperty("yesterdayInviteNum", yesterday);
        o.addProperty("mouthInviteCount", month);
        o.addProperty("totalInviteNum", members.size());
        return o;
    }

    static JsonObject info(ImServer s, JsonObject team) {
        JsonObject o = counts(team);
        for (String key : new String[]{"teamId", "teamName", "inviteCode", "isDefaultTeam"}) {
            o.add(key, team.get(key));
        }
        o.addProperty("registerHtml", s.db.get("registerHtml").getAsString());
        return o;
    }
}
