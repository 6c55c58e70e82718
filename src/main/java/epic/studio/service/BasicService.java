package epic.studio.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.content.pm.PackageInfoCompat;

import epic.studio.common.factory.NoticeCallback;
import epic.studio.common.factory.ServerCallback;
import epic.studio.common.factory.UpdateCallback;
import epic.studio.common.model.Notice;
import epic.studio.common.model.Server;
import epic.studio.common.model.Upgrade;
import epic.studio.common.util.TypeRef;
import epic.studio.manager.RequestManager;

import org.epic.common.dao.TcpMessage;

/**
 * 设置回调时向服务器查询: 新版本(只报告比当前版本新的), 公告, 服务状态
 */
public class BasicService extends Service {
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BasicService getService() {
            return BasicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setUpdateCallback(UpdateCallback updateCallback) {
        RequestManager.getInstance().BasicConfig(TcpMessage.BasicConfig.opt.GetUpgrade, null, new TypeRef<Upgrade>((upgrade, e) -> {
            if (e != null) {
                updateCallback.onCheckUpdate(null, e);
            } else if (upgrade.code != 200) {
                updateCallback.onCheckUpdate(null, new Exception(upgrade.msg));
            } else {
                try {
                    long versionCode = PackageInfoCompat.getLongVersionCode(getPackageManager().getPackageInfo(getPackageName(), 0));
                    if (upgrade.data.versionCode > versionCode) {
                        updateCallback.onCheckUpdate(upgrade, null);
                    }
                } catch (PackageManager.NameNotFoundException exception) {
                    updateCallback.onCheckUpdate(null, exception);
                }
            }
        }) {
        });
    }

    public void setNoticeCallback(NoticeCallback noticeCallback) {
        RequestManager.getInstance().BasicConfig(TcpMessage.BasicConfig.opt.GetNotice, null, new TypeRef<Notice>(noticeCallback::onNotice) {
        });
    }

    public void setServerCallback(ServerCallback serverCallback) {
        RequestManager.getInstance().BasicConfig(TcpMessage.BasicConfig.opt.GetServerStatus, null, new TypeRef<Server>(serverCallback::onServer) {
        });
    }
}
