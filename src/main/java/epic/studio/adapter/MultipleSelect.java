package epic.studio.adapter;

import androidx.lifecycle.MutableLiveData;

import epic.studio.entity.ProviderMultiEntity;

import java.util.List;

/**
 * Multi-select mode of a list: the rows ticked while it is on.
 */
public interface MultipleSelect<T> {
    void setMultiple(boolean multiple);

    /**
     * The ticked rows; each entry is the row's own LiveData item.
     */
    List<MutableLiveData<ProviderMultiEntity<T>>> getMultiple();

    boolean isMultiple();
}
