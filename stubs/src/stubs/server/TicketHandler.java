// Stand-in for the app's REST server: the signed-in engineer's ticket list (DataAPI.getTickets).
package stubs.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * POST tickets (token) TicketRequest {filter{status "0,1", keyword, score "4-5", timerange
 * "yyyyMMdd'T'HHmmss-yyyyMMdd'T'HHmmss" (either end may be empty), rectangle [corner, corner]},
 * page (from 1), limit} -> that page of the engineer's matching tickets, newest first.
 * Score "lo-hi" takes lo &lt;= score &lt; hi, and 5 itself when hi is 5.
 */
public class TicketHandler implements Handler {

    static class Corner {
        double latitude;
        double longitude;
    }

    static class Filter {
        String keyword;
        String timerange;
        String score;
        String status;
        List<Corner> rectangle;
    }

    static class TicketRequest {
        Filter filter;
        int page;
        int limit;
    }

    @Override
    public Object handle(Exchange ex) throws ApiException {
        ex.expect("POST");
        ServerState.Engineer me = ex.engineer();
        TicketRequest req = ex.json(TicketRequest.class);
        Filter f = req.filter == null ? new Filter() : req.filter;
        List<Integer> statuses = new ArrayList<>();
        if (f.status != null) {
            for (String st : f.status.split(",")) {
                if (!st.trim().isEmpty()) statuses.add(Integer.parseInt(st.trim()));
            }
        }
        int scoreLo = 0, scoreHi = 5;
        if (f.score != null && f.score.contains("-")) {
            String[] r = f.score.split("-");
            scoreLo = Integer.parseInt(r[0].trim());
            scoreHi = Integer.parseInt(r[1].trim());
        }
        Date from = null, to = null;
        if (f.timerange != null && f.timerange.contains("-")) {
            int dash = f.timerange.indexOf('-');
            from = parse(f.timerange.substring(0, dash), "yyyyMMdd'T'HHmmss");
            to = parse(f.timerange.substring(dash + 1), "yyyyMMdd'T'HHmmss");
        }
        String keyword = f.keyword == null ? "" : f.keyword.trim().toLowerCase();

        List<ServerState.Ticket> hits = new ArrayList<>();
        for (ServerState.Ticket t : ex.state.tickets) {
            if (!me.loginname.equals(t.engineer)) continue;
            if (!statuses.isEmpty() && !statuses.contains(t.status)) continue;
            if (!keyword.isEmpty() && (t.clientname == null || !t.clientname.toLowerCase().contains(keyword))) continue;
            if (t.score < scoreLo || (t.score >= scoreHi && !(scoreHi == 5 && t.score == 5))) continue;
            Date created = parse(t.createtime, "yyyy-MM-dd HH:mm:ss");
            if (from != null && created.before(from)) continue;
            if (to != null && created.after(to)) continue;
            if (f.rectangle != null && f.rectangle.size() >= 2) {
                Corner a = f.rectangle.get(0), b = f.rectangle.get(1);
                if (t.latitude < Math.min(a.latitude, b.latitude) || t.latitude > Math.max(a.latitude, b.latitude)
                        || t.longitude < Math.min(a.longitude, b.longitude) || t.longitude > Math.max(a.longitude, b.longitude)) continue;
            }
            hits.add(t);
        }
        Collections.sort(hits, new Comparator<ServerState.Ticket>() {
            @Override
            public int compare(ServerState.Ticket x, ServerState.Ticket y) {
                return y.createtime.compareTo(x.createtime);
            }
        });
        int limit = req.limit > 0 ? req.limit : 10;
        int page = req.page > 0 ? req.page : 1;
        int start = Math.min((page - 1) * limit, hits.size());
        List<ServerState.Ticket> answer = new ArrayList<>();
        for (ServerState.Ticket t : hits.subList(start, Math.min(start + limit, hits.size()))) {
            ServerState.Ticket copy = new ServerState.Ticket();
            copy.ticketid = t.ticketid;
            copy.clientname = t.clientname;
            copy.status = t.status;
            copy.score = t.score;
            copy.createtime = t.createtime;
            copy.address = t.address;
            copy.latitude = t.latitude;
            copy.longitude = t.longitude;
            answer.add(copy);
        }
        return answer;
    }

    private static Date parse(String text, String pattern) throws ApiException {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (ParseException e) {
            throw new ApiException(1, "时间格式错误: " + text);
        }
    }
}
