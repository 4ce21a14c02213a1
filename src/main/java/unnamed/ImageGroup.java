/*
 * Plain mutable record for an image group: its id, name, type code, sample image and the timing
 * fields of its scheduled task. Callers read and write the public fields directly. resetSchedule
 * clears the timing part. clone and copy both build a new instance that shares the same
 * ImageSchedule reference.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ImageGroup {
    /**
     * Starts at -1 until it is assigned.
     */
    public int idGroup = -1;
    public String groupName;
    public int groupType = 0;
    public long idSampleImage = -1L;
    public String sampleUrl = null;
    public int freqHours;
    public int freqMinutes;
    public long start;
    public long finish;
    public int lastImgOrder;
    public int taskId;
    public int taskType;
    public ImageSchedule schedule;
    public Bitmap sampleBitmap;

    /**
     * Returns the result of copy, which throws nothing, so cloning never raises the declared
     * exception.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public final boolean isTypeZero() {
        return groupType == 0;
    }

    public final boolean isTypeOne() {
        return groupType == 1;
    }

    /**
     * Sets every timing and task field to -1 and drops the schedule; groupName, groupType and the
     * sample fields are left untouched.
     */
    public final void resetSchedule() {
        this.freqHours = -1;
        this.freqMinutes = -1;
        this.start = -1L;
        this.finish = -1L;
        this.lastImgOrder = -1;
        this.taskId = -1;
        this.taskType = -1;
        this.schedule = null;
    }

    public final boolean isTaskTypeTen() {
        return taskType == 10;
    }

    /**
     * Copies the id, name, type and timing fields. In the new object the sample image id, URL and
     * bitmap keep their defaults. schedule is the same instance, so changes made through either
     * group show in both.
     */
    public final ImageGroup copy() {
        ImageGroup grupo = new ImageGroup();
        grupo.idGroup = this.idGroup;
        grupo.groupName = this.groupName;
        grupo.groupType = this.groupType;
        grupo.freqHours = this.freqHours;
        grupo.freqMinutes = this.freqMinutes;
        grupo.start = this.start;
        grupo.finish = this.finish;
        grupo.lastImgOrder = this.lastImgOrder;
        grupo.taskId = this.taskId;
        grupo.taskType = this.taskType;
        grupo.schedule = this.schedule;
        return grupo;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ImageGroup{");
        sb.append("idGroup=").append(idGroup);
        sb.append(", nbGroup='").append(groupName).append('\'');
        sb.append(", groupType=").append(groupType);
        sb.append(", idImgMuestra=").append(idSampleImage);
        sb.append(", urlMuestra='").append(sampleUrl).append('\'');
        sb.append(", freqHours=").append(freqHours);
        sb.append(", freqMinutes=").append(freqMinutes);
        sb.append(", start=").append(start);
        sb.append(", finish=").append(finish);
        sb.append(", lastImgOrder=").append(lastImgOrder);
        sb.append(", idTarea=").append(taskId);
        sb.append(", tipoTarea=").append(taskType);
        sb.append(", programacionTarea=").append(schedule);
        sb.append(", bmMuestra=").append(sampleBitmap);
        sb.append('}');
        return sb.toString();
    }
}
