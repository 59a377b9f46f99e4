/*
 * Lets a container reset and hide any player widget through one type.
 */
package cn.com.prirora.mediaaction.view;

public interface BaseWidget {
    void reset();
    void hide();
}
