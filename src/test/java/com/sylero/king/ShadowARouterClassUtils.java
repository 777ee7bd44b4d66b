/*
 * Replaces ARouter's ClassUtils.getFileNameByPackageName under Robolectric with a scan of the test
 * class path, returning the qualified names of the classes that lie directly in the given package.
 * Every class-path root that holds the package's path is visited, and its classes are read from a
 * directory or from a jar's entries.
 */
package com.sylero.king;

import android.content.Context;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for ARouter: ARouter.init() finds its generated route classes by reading the
 * APK's dex files, which Robolectric lacks; this lists them from the class path instead
 * (robolectric.properties registers it and instruments com.alibaba.android.arouter.utils).
 */
@Implements(ClassUtils.class)
public class ShadowARouterClassUtils {
    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<>();
        // Resource paths use slashes, so a.b.c is looked up as a/b/c.
        String path = packageName.replace('.', '/');
        // getResources gives one URL per class-path root holding that path, so a package split
        // across directories and jars is collected from all of them.
        Enumeration<URL> urls = ShadowARouterClassUtils.class.getClassLoader().getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            // URLs of any other protocol are skipped.
            if ("file".equals(url.getProtocol())) {
                File[] files;
                try {
                    files = new File(url.toURI()).listFiles();
                } catch (URISyntaxException e) {
                    // The URISyntaxException is wrapped so the method keeps the IOException it
                    // declares.
                    throw new IOException(e);
                }
                // listFiles gives null when the path is not a readable directory; that root is
                // then skipped.
                if (files == null) continue;
                for (File f : files) {
                    String n = f.getName();
                    // Subdirectories are not descended into; 6 is the length of ".class", so
                    // Foo.class becomes packageName.Foo.
                    if (n.endsWith(".class")) names.add(packageName + "." + n.substring(0, n.length() - 6));
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    // The test for a later slash keeps only entries directly in the package: with
                    // path a/b, a/b/C.class is kept and a/b/c/D.class is not.
                    if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0) {
                        names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        // The HashSet drops a name found under more than one root.
        return names;
    }
}
