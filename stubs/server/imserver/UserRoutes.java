// Part of the IM server stand-in (see ImServer): users.
package imserver;

final class UserRoutes {
    private UserRoutes() {
    }

    static void register(ImServer s) {
        s.route("/user/info", c -> s.need("users", "userUid", c.need("userUid")));
    }
}
