// Stand-in for Firebase Realtime Database: a small read-only local tree loaded from the
// classpath resource /firebase-database.json; nothing goes over the network; see README.
package com.google.firebase.database;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FirebaseDatabase {
    static final String RESOURCE = "/firebase-database.json";

    private static FirebaseDatabase instance;

    // Exactly one of these is set: the parsed org.json tree, or why it could not be read.
    private Object tree;
    private String loadError;

    private FirebaseDatabase() {
        try {
            tree = load();
        } catch (IOException | JSONException e) {
            loadError = "Cannot read " + RESOURCE + ": " + e.getMessage();
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        // No path check in this stub, unlike Firebase, whose getReference throws DatabaseException
        // for a path containing '.', '#', '$', '[' or ']'; here any such path is just split on '/'
        // and looked up in the local tree.
        return new DatabaseReference(this, path);
    }

    String getLoadError() {
        return loadError;
    }

    // The value at a '/'-separated path, converted fresh on each call; null where nothing is stored.
    Object valueAt(String path) {
        Object node = tree;
        for (String key : (path == null ? "" : path).split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
        }
        return convert(node);
    }

    private static Object load() throws IOException, JSONException {
        InputStream in = FirebaseDatabase.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IOException("resource not found");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        JSONTokener tokener = new JSONTokener(new String(out.toByteArray(), StandardCharsets.UTF_8));
        Object root = tokener.nextValue();
        if (tokener.nextClean() != '\0') {
            throw new JSONException("unexpected content after the JSON value");
        }
        return root;
    }

    // org.json -> the types Firebase hands out: HashMap, ArrayList, Long, Double, Boolean, String.
    private static Object convert(Object node) {
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = convert(object.opt(key));
                if (value != null) {
                    map.put(key, value);
                }
            }
            // Firebase stores no empty objects: reading one gives null.
            return map.isEmpty() ? null : map;
        }
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.opt(i)));
            }
            // An empty array comes back as an empty list in this stub, while Firebase, which
            // stores no empty nodes, gives null for it.
            return list;
        }
        if (node instanceof Number) {
            Number number = (Number) node;
            if (number instanceof Integer || number instanceof Long
                    || number instanceof Short || number instanceof Byte) {
                return number.longValue();
            }
            double d = number.doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d)
                    && d >= Long.MIN_VALUE && d <= Long.MAX_VALUE) {
                return (long) d;
            }
            return d;
        }
        return node;
    }
}
