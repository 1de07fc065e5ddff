/* Stand-in for Tiny (com.zxy.tiny, image compression), which is not served: a plain own version that scales images
 * down and writes them as JPEG files. */
package com.zxy.tiny.common;

public class FileResult {
    public boolean success;
    public String outfile;
    public Throwable throwable;
}
