// Stand-in for the Cocos2d-x JS bridge: where the engine would run the script, it prints it on a
// line of its own and keeps it for tests to read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = new ArrayList<>();

    public static void evalString(String value) {
        evaluated.add(value);
        System.out.println(value);
    }
}
