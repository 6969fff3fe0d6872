// Stand-in for the Umeng update answer (com.umeng.update.UpdateResponse), which no registry serves: a plain
// stand-in class; no update is ever found, so none is made with data.
package com.umeng.update;

public class UpdateResponse {
}
