/*
 * Callback that starts playing a song list at a given index.
 */
package com.galtazo.freemusic.interfaces;

import com.galtazo.freemusic.DOMs.Turk;

import java.util.List;

public interface Player {

    void oynatNesne(int songPos, String find, List<Turk> turkList);

}
