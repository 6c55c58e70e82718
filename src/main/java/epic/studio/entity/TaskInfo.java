/*
 * Describes one processing task for an input file and registers it with TaskDetailManager as soon
 * as it is built. The constructor records the creation time and derives three paths: the source
 * file, and an output path and icon path made by joining the task key to the directories named by
 * the Out and Img system properties. It then branches on the file suffix: an APK supplies its own
 * icon, package name, version name and label, while any other file gets a generic icon and its
 * path, byte length and name in those fields. The handle and record sets start empty and are
 * ordered by insertion.
 */
package epic.studio.entity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;

import epic.studio.App;
import epic.studio.R;
import epic.studio.common.model.TaskStatus;
import epic.studio.common.util.AppUtil;
import epic.studio.common.util.FileSuffixExtractor;
import epic.studio.manager.TaskDetailManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Objects;

public class TaskInfo implements Serializable {

    /**
     * The getters return these sets themselves rather than copies, so changes made through them
     * alter this task's state.
     */
    private final LinkedHashSet<String> handle;
    private final LinkedHashSet<TaskStatus.data.Status> record;
    private final long time;
    /**
     * All three are absolute paths; old and ico share the task key as their file name, in
     * different directories.
     */
    private final String ico,src,old;
    //键
    private final String key;
    //包名
    private String packagename;
    //软件名
    private String name;
    //软件版本
    private String ver;
    //签名
    private final SignerInfo signerInfo;

    public TaskInfo(File file, String key,SignerInfo signerInfo) {
        this.handle = new LinkedHashSet<>();
        this.record = new LinkedHashSet<>();
        this.time = System.currentTimeMillis();
        this.src = file.getAbsolutePath();
        this.old = new File(System.getProperty("Out"),key).getAbsolutePath();
        this.key = key;
        this.ico = new File(System.getProperty("Img"),key).getAbsolutePath();
        // requireNonNull throws NullPointerException when the extractor returns no suffix; only
        // the suffix string "apk" takes the package branch, and every other suffix falls to
        // default.
        switch (Objects.requireNonNull(FileSuffixExtractor.extractSuffix(file.getName()))){
            case "apk":
                // The APK's icon is turned into bytes and written to the ico path; a failed write
                // is only printed, and construction goes on with the icon file missing or partial.
                @SuppressLint("UseCompatLoadingForDrawables") byte[] bytes = AppUtil.drawableToByte(AppUtil.getApkDrawable(App.getContext(), file.getAbsolutePath()));
                try (FileOutputStream fileOutputStream = new FileOutputStream(ico)){
                    fileOutputStream.write(bytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Package name, version name and application label are read from the archive
                // itself, not from an installed package.
                PackageInfo packageInfo = AppUtil.getPackageInfo(App.getContext(), file.getAbsolutePath(), 0);
                this.packagename=packageInfo.packageName;
                this.ver=packageInfo.versionName;
                this.name=packageInfo.applicationInfo.loadLabel(App.getContext().getPackageManager()).toString();
                break;
            default:
                // A file that is not an APK gets a generic drawable as its icon. packagename, ver
                // and name then hold file data: for example, /sdcard/a.dex of 1024 bytes gives
                // "/sdcard/a.dex", "1024" and "a.dex".
                @SuppressLint("UseCompatLoadingForDrawables") byte[] data = AppUtil.drawableToByte(App.getContext().getDrawable(R.drawable.resource_hex_file));
                try (FileOutputStream fileOutputStream = new FileOutputStream(ico)){
                    fileOutputStream.write(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.packagename=file.getAbsolutePath();
                this.ver=String.valueOf(file.length());
                this.name=file.getName();
        }
        // Every field is assigned before this object is handed to TaskDetailManager, so updateFile
        // receives a fully filled task.
        this.signerInfo=signerInfo;
        TaskDetailManager.getInstance().updateFile(this);
    }

    public String getSrc() {
        return src;
    }

    public String getOld() {
        return old;
    }

    public String getKey() {
        return key;
    }

    public LinkedHashSet<TaskStatus.data.Status> getRecord() {
        return record;
    }

    public LinkedHashSet<String> getHandle() {
        return handle;
    }

    public String getIco() {
        return ico;
    }

    public long getTime() {
        return time;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getName() {
        return name;
    }

    public String getVer() {
        return ver;
    }

    public SignerInfo getSignerInfo() {
        return signerInfo;
    }

    @Override
    public String toString() {
        // ico and signerInfo are left out of this text.
        return "TaskInfo{" +
                "handle=" + handle +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", old='" + old + '\'' +
                ", packagename='" + packagename + '\'' +
                ", record=" + record +
                ", src='" + src + '\'' +
                ", time=" + time +
                ", ver='" + ver + '\'' +
                '}';
    }

}
