/*
 * Pairs an audio file path with its duration. Equality and hashing use only the file, so two
 * entries for the same file with different durations count as duplicates.
 */
package com.weldalin.mzcz.data.bean.doo;

public class PostAudio {
    public String file;
    public long duration;

    public PostAudio(String file, long duration) {
        this.file = file;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof PostAudio))
            return false;
        PostAudio postAudio = (PostAudio) o;
        return file.equals(postAudio.file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

}
