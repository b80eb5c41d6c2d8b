/*
 * Stand-in for LitePal (org.litepal): the callback of an asynchronous multi-row find.
 */
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback {
    <T> void onFinish(List<T> list);
}
