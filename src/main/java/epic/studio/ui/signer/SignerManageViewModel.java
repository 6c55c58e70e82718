/*
 * Inside post, builds one row per ".key" file found in the directory named by the "Jks" system
 * property, then passes the finished list to the callback through handleMessage. Each row parses
 * its file with Gson only when its value is read, so the file is re-read on every read and an
 * unusable file is dealt with at that moment.
 */
package epic.studio.ui.signer;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import epic.studio.common.base.BaseViewModel;
import epic.studio.common.factory.BasicCallBack;
import epic.studio.entity.ProviderMultiEntity;
import epic.studio.entity.SignerInfo;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SignerManageViewModel extends BaseViewModel<BasicCallBack<List<MutableLiveData<ProviderMultiEntity<SignerInfo>>>>> {
    @Override
    public void getValue(BasicCallBack<List<MutableLiveData<ProviderMultiEntity<SignerInfo>>>> back) {
        post(() -> {
            var list = new ArrayList<MutableLiveData<ProviderMultiEntity<SignerInfo>>>();
            // Both requireNonNull calls throw if the "Jks" property is unset, or if listFiles
            // returns null because the path is not a readable directory.
            for (var file : Objects.requireNonNull(new File(Objects.requireNonNull(System.getProperty("Jks"))).listFiles())) {
                if (file.getName().endsWith(".key")) {
                    list.add(new MutableLiveData<ProviderMultiEntity<SignerInfo>>(new ProviderMultiEntity<SignerInfo>() {
                        @Override
                        public SignerInfo getValue() {
                            SignerInfo signerInfo = null;
                            try (FileReader reader = new FileReader(file)) {
                                signerInfo=new Gson().fromJson(reader, SignerInfo.class);
                                // A file that parses to nothing, or to an entry with no signer, is
                                // deleted, and the row's value becomes null.
                                if (signerInfo==null||signerInfo.getSigner()==null){
                                    file.delete();
                                    return null;
                                }
                            } catch (IOException e) {
                                // On a read error the exception is printed and signerInfo is
                                // returned as it stands, which may be null.
                                e.printStackTrace();
                            }
                            return signerInfo;
                        }
                    }));
                }
            }
            handleMessage(() -> back.Next(list));
        });
    }
}
