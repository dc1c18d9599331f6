/*
 * Holds a single MiniRead and a single Scorm alongside a list of each. The four fields are
 * independent, so a caller may fill any mix, and the rest stay null.
 */
package com.callerix.cloudclassroom_zwy.bean;

import java.io.Serializable;
import java.util.List;

public class Directory implements Serializable {

    /**
     * Fixed serialization id. If it changes, Directory objects serialized before the change can no
     * longer be read back.
     */
    private static final long serialVersionUID = 1L;

    private MiniRead mMiniRead;

    private List<MiniRead> mMiniReads;

    private Scorm mScorm;

    private List<Scorm> mScorms;

    public MiniRead getmMiniRead() {
        return mMiniRead;
    }

    public void setmMiniRead(MiniRead mMiniRead) {
        this.mMiniRead = mMiniRead;
    }

    public List<MiniRead> getmMiniReads() {
        return mMiniReads;
    }

    public void setmMiniReads(List<MiniRead> mMiniReads) {
        this.mMiniReads = mMiniReads;
    }

    public Scorm getmScorm() {
        return mScorm;
    }

    public void setmScorm(Scorm mScorm) {
        this.mScorm = mScorm;
    }

    public List<Scorm> getmScorms() {
        return mScorms;
    }

    public void setmScorms(List<Scorm> mScorms) {
        this.mScorms = mScorms;
    }

}
