/*
 * Stand-in for the app's upgrade server, which can't be had. It answers the POST of
 * app_ajax?type=latest_version with the newest release for the posted app_type, read at each request
 * from the releases file it is started with: {"<app_type>": [{versionCode, versionName, description,
 * downloadUrl, isForce}, ...]}. The answer is {"code":1000,"results":[newest]} ("results" empty when
 * there is none), or code 4004 for an app_type the file doesn't name. It listens on loopback only.
 */
package upgradeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpgradeServer {

    /** Serves on 127.0.0.1 at the given port (0: any free one); getAddress().getPort() tells which. */
    public static HttpServer start(File releases, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app_ajax", exchange -> {
            int status = 404;
            JSONObject answer = new JSONObject();
            if ("POST".equals(exchange.getRequestMethod())
                    && "type=latest_version".equals(exchange.getRequestURI().getQuery())) {
                status = 200;
                JSONObject params = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JSONArray list = JSON.parseObject(Files.readString(releases.toPath()))
                        .getJSONArray(params.getString("app_type"));
                JSONArray results = new JSONArray();
                if (list == null) {
                    answer.put("code", 4004);
                    answer.put("msg", "unknown app_type");
                } else {
                    answer.put("code", 1000);
                    JSONObject newest = null;
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject release = list.getJSONObject(i);
                        if (newest == null || release.getIntValue("versionCode") > newest.getIntValue("versionCode")) {
                            newest = release;
                        }
                    }
                    if (newest != null) {
                        results.add(newest);
                    }
                }
                answer.put("results", results);
            }
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
