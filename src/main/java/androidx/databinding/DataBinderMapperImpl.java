/*
 * Resolves a layout resource id to a hand-written binding by looking up a constructor reference
 * registered in the static block. It also resolves a root view's tag string to a layout id for the
 * bind-by-view path. Both tables are filled once at class load and only read afterwards.
 * getDataBinder with one root view builds a new binding on each call. The multi-root overload and
 * the BR-id name lookup return null for every input, and a tag with no entry maps to 0.
 */
package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import com.bramelix.zsjbt.databinding.FragmentToolNewsBinding;
import com.bramelix.zsjbt.databinding.ToolFragmentMainStepBinding;
import com.bramelix.zsjbt.databinding.ToolFragmentMainWeightBindingImpl;
import com.bramelix.zsjbt.databinding.ToolFragmentMusicListBinding;
import com.bramelix.zsjbt.databinding.ToolFragmentSelectTargetBinding;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * What the binding compiler would generate (DataBindingUtil loads it by this name): maps each
 * layout to its hand-written binding. A binding registers with one line in the static block.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keyed by layout resource id; each value is a binding constructor taking (component, root
     * view). SparseArray.get returns null for an id with no entry, and getDataBinder passes that
     * on as null.
     */
    private static final SparseArray<BiFunction<DataBindingComponent, View, ViewDataBinding>> BINDINGS =
            new SparseArray<>();
    /** Layout of each binding root tag ("layout/<name>_0"), for DataBindingUtil.bind(view). */
    private static final Map<String, Integer> TAGS = new HashMap<>();

    static {
        BINDINGS.put(com.bramelix.zsjbt.R.layout.fragment_tool_news, FragmentToolNewsBinding::new);
        BINDINGS.put(com.bramelix.zsjbt.R.layout.tool_fragment_setting, com.bramelix.zsjbt.databinding.ToolFragmentSettingBinding::new);
        BINDINGS.put(com.bramelix.zsjbt.R.layout.tool_fragment_main_step, ToolFragmentMainStepBinding::new);
        BINDINGS.put(com.bramelix.zsjbt.R.layout.tool_fragment_music_list, ToolFragmentMusicListBinding::new);
        BINDINGS.put(com.bramelix.zsjbt.R.layout.tool_fragment_select_target, ToolFragmentSelectTargetBinding::new);
        // The weight layout maps to the Impl subclass, whose (component, view) constructor fills
        // the parent's long field list; every other entry names the binding class itself.
        BINDINGS.put(com.bramelix.zsjbt.R.layout.tool_fragment_main_weight, ToolFragmentMainWeightBindingImpl::new);
        BINDINGS.put(com.bramelix.zsjbt.R.layout.tool_fragment_sound_type, com.bramelix.zsjbt.databinding.ToolFragmentSoundTypeBinding::new);
        BINDINGS.put(com.bramelix.zsjbt.R.layout.tool_fragment_sound_type_list, com.bramelix.zsjbt.databinding.ToolFragmentSoundTypeListBinding::new);
        BINDINGS.put(com.bramelix.zsjbt.R.layout.tool_fragment_sports_type, com.bramelix.zsjbt.databinding.ToolFragmentSportsTypeBinding::new);
        BINDINGS.put(com.bramelix.zsjbt.R.layout.tool_fragment_sports_type_detail, com.bramelix.zsjbt.databinding.ToolFragmentSportsTypeDetailBinding::new);
        BINDINGS.put(com.garrilix.answer.R.layout.frament_answer_home, com.garrilix.answer.databinding.FramentAnswerHomeBinding::new);
        BINDINGS.put(com.garrilix.answer.R.layout.item_rolling_info, com.garrilix.answer.databinding.ItemRollingInfoBinding::new);
        BINDINGS.put(com.garrilix.answer.R.layout.fragment_user_wallet, com.garrilix.answer.databinding.FragmentUserWalletBinding::new);
        BINDINGS.put(com.garrilix.answer.R.layout.dialog_game_task, com.garrilix.answer.databinding.DialogGameTaskBinding::new);
        // Only dialog_game_task has a root tag entry, so getLayoutId resolves just that one tag,
        // and every other tag yields 0.
        TAGS.put("layout/dialog_game_task_0", com.garrilix.answer.R.layout.dialog_game_task);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id registered above returns its constructor, and a new binding is built on this call;
        // nothing is cached between calls.
        BiFunction<DataBindingComponent, View, ViewDataBinding> binding = BINDINGS.get(layoutId);
        return binding == null ? null : binding.apply(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts with several root views are not mapped, so this overload yields null for every
        // layout id.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer layoutId = TAGS.get(tag);
        // Unboxes a found id; a tag with no entry gives 0, which Android never uses as a resource
        // id.
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int id) {
        // No BR-id names are kept, so every id maps to null.
        return null;
    }
}
