/*
 * Loads the emoji catalogue from assets once and answers lookups by package and by text.
 * initialize must run before getInstance, which otherwise returns null. The constructor fixes four
 * packages, and fillCaches reads each package's asset folder through loadFaces synchronously on
 * the calling thread. After that, both maps are only read.
 */
package com.weldalin.mzcz.lib.face;

import android.app.Application;
import android.content.res.AssetManager;

import com.weldalin.mzcz.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceManager {
    private Application application;
    private List<FacePackage> packages;
    private Map<String, List<FaceItem2>> facesByPackage;    // <packageId, List<FaceItem2>>
    private Map<String, FaceItem2> facesByText; // <text, FaceItem2>

    private FaceManager(Application application) {
        this.application = application;
        packages = new ArrayList<>(4);
        packages.add(new FacePackage("星语", "mz", R.drawable.emoji_mz, 127));
        packages.add(new FacePackage("QQ", "qq", R.drawable.emoji_qq, 115));
        packages.add(new FacePackage("doge", "dog", R.drawable.emoji_doge, 76));
        packages.add(new FacePackage("贴吧", "tieba", R.drawable.emoji_emotion, 85));

        facesByPackage = new HashMap<>(packages.size());
        facesByText = new HashMap<>();
        fillCaches(packages, facesByPackage, facesByText);
    }

    /**
     * 初始化单例
     */
    public static void initialize(Application application) {
        instance = new FaceManager(application);
    }

    private static FaceManager instance;

    public static FaceManager getInstance() {
        return instance;
    }

    private List<FaceItem2> loadFaces(FacePackage facePackage) {
        List<FaceItem2> faces = new ArrayList<>();
        try {
            AssetManager assetManager = application.getAssets();
            // A file named a_3[hi].png yields order 3 (the digits after the last underscore, up to
            // the first '['), text "[hi]" (from the first '[' through the last ']') and path
            // face/<id>/a_3[hi].png. A name without these markers or digits throws a runtime
            // exception that is not caught here. An IOException from listing leaves the list
            // empty.
            String assetsDir = "face/" + facePackage.id;
            String[] strings = assetManager.list(assetsDir);
            if (strings != null) {
                for (String string : strings) {
                    int index = string.indexOf("[");
                    int order = Integer.valueOf(string.substring(string.lastIndexOf("_") + 1, index));
                    faces.add(new FaceItem2(order, string.substring(index, string.lastIndexOf("]") + 1), assetsDir + "/" + string));
                }

                // Ascending by the parsed order rather than by file name.
                Collections.sort(faces, (o1, o2) -> o1.order - o2.order);
            }
        } catch (IOException e) {
            // ignore
        }
        return faces;
    }

    public List<FacePackage> getPackages() {
        return packages;
    }

    private void fillCaches(List<FacePackage> packages, Map<String, List<FaceItem2>> facesByPackage, Map<String, FaceItem2> facesByText) {
        for (FacePackage p : packages) {
            List<FaceItem2> faces = loadFaces(p);
            // 按 packageId 填充
            facesByPackage.put(p.id, faces);
            // 按 text 填充
            for (FaceItem2 f : faces) {
                // A text that appears in several packages maps to the item from the package later
                // in the list, because later puts overwrite earlier ones.
                facesByText.put(f.text, f);
            }
        }
    }

    /**
     * Returns null for a text that no package defines.
     */
    public FaceItem2 getFace(String text) {
        return facesByText.get(text);
    }

    public List<FaceItem2> getFaces(FacePackage p) {
        // Looks up by id alone, so any FacePackage with a matching id finds the list; an unknown
        // id gives null.
        return facesByPackage.get(p.id);
    }
}
