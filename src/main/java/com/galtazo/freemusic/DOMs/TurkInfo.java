/*
 * Holds one process-wide list of Turk entries in a static, mutable field that any code can share.
 */
package com.galtazo.freemusic.DOMs;

import java.util.ArrayList;
import java.util.List;

public class TurkInfo {

    public static List<Turk> includeThings = new ArrayList<>();

}
