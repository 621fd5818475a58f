// Stand-in for the app's REST server: the search endpoint that RequestHelper reaches (the app's
// search screen describes the request in its "search_json" argument).
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * {@code search/clients} (GET with query "keyword", or POST with JSON body {"keyword":..}): the
 * clients of the signed-in engineer's tickets, one item per client name, in seed order:
 * {"id":client name,"name":client name,"desc":address}. A keyword keeps the clients whose name or
 * address contains it (case-insensitive). Other groups are refused with ecode 404.
 */
public class SearchHandler implements Handler {

    public static class Item {
        public String id;
        public String name;
        public String desc;
    }

    @Override
    public Object handle(Exchange ex) throws ApiException {
        if (ex.segments.length != 1 || !"clients".equals(ex.segments[0])) {
            throw new ApiException(404, 404, "无此搜索 " + ex.rest);
        }
        ServerState.Engineer engineer = ex.engineer();
        String keyword = ex.query.get("keyword");
        if ("POST".equalsIgnoreCase(ex.method) && !ex.bodyText().trim().isEmpty()) {
            JsonElement k = ex.json(JsonObject.class).get("keyword");
            keyword = k == null || k.isJsonNull() ? null : k.getAsString();
        }
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        Map<String, Item> clients = new LinkedHashMap<>();
        for (ServerState.Ticket t : ex.state.tickets) {
            if (!engineer.loginname.equals(t.engineer) || t.clientname == null || clients.containsKey(t.clientname)) {
                continue;
            }
            if (!key.isEmpty() && !contains(t.clientname, key) && !contains(t.address, key)) {
                continue;
            }
            Item item = new Item();
            item.id = t.clientname;
            item.name = t.clientname;
            item.desc = t.address;
            clients.put(t.clientname, item);
        }
        return new ArrayList<>(clients.values());
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }
}
