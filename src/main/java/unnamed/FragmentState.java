package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Parcelable snapshot of a fragment's identity and restore data. The Parcel constructor and
 * writeToParcel must read and write the fields in the same order.
 */
final class FragmentState implements Parcelable {
    public static final Parcelable.Creator<FragmentState> CREATOR = new Parcelable.Creator<FragmentState>() {
        @Override
        public FragmentState createFromParcel(Parcel in) {
            return new FragmentState(in);
        }

        @Override
        public FragmentState[] newArray(int size) {
            return new FragmentState[size];
        }
    };
    final String className;
    final int index;
    final boolean fromLayout;
    final int fragmentId;
    final int containerId;
    final String tag;
    final boolean retainInstance;
    final boolean detached;
    final Bundle arguments;
    final boolean hidden;
    Bundle savedFragmentState;
    Fragment fragment;

    FragmentState(Fragment frag) {
        this.className = frag.getClass().getName();
        this.index = frag.mIndex;
        this.fromLayout = frag.mFromLayout;
        this.fragmentId = frag.mFragmentId;
        this.containerId = frag.mContainerId;
        this.tag = frag.mTag;
        this.retainInstance = frag.mRetainInstance;
        this.detached = frag.mDetached;
        this.arguments = frag.mArguments;
        this.hidden = frag.mHidden;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Booleans arrive as ints,
     * and any nonzero value means true.
     */
    FragmentState(Parcel in) {
        this.className = in.readString();
        this.index = in.readInt();
        boolean fromLayoutFlag = in.readInt() != 0;
        this.fromLayout = fromLayoutFlag;
        this.fragmentId = in.readInt();
        this.containerId = in.readInt();
        this.tag = in.readString();
        this.retainInstance = in.readInt() != 0;
        this.detached = in.readInt() != 0;
        this.arguments = in.readBundle();
        this.hidden = in.readInt() != 0;
        this.savedFragmentState = in.readBundle();
    }

    /**
     * Builds the fragment only on the first call. Later calls reuse it and only replace the child
     * non-config and the view model store.
     */
    public Fragment instantiate(FragmentHostCallback host, FragmentContainer container, Fragment parent, FragmentManagerNonConfig childNonConfig, ViewModelStore viewModelStore) {
        if (this.fragment == null) {
            Context context = host.getContext();
            if (this.arguments != null) {
                // The class loader is set before the bundle is unparcelled, so that Parcelable
                // values of app classes inside it can be read.
                this.arguments.setClassLoader(context.getClassLoader());
            }
            if (container != null) {
                this.fragment = container.instantiate(context, this.className, this.arguments);
            } else {
                this.fragment = Fragment.instantiate(context, this.className, this.arguments);
            }
            if (this.savedFragmentState != null) {
                this.savedFragmentState.setClassLoader(context.getClassLoader());
                this.fragment.mSavedFragmentState = this.savedFragmentState;
            }
            // The saved index and parent are set first. The remaining saved fields are copied
            // after it.
            this.fragment.setIndex(this.index, parent);
            this.fragment.mFromLayout = this.fromLayout;
            // Marks the fragment as recreated from saved state rather than newly created.
            this.fragment.mRestored = true;
            this.fragment.mFragmentId = this.fragmentId;
            this.fragment.mContainerId = this.containerId;
            this.fragment.mTag = this.tag;
            this.fragment.mRetainInstance = this.retainInstance;
            this.fragment.mDetached = this.detached;
            this.fragment.mHidden = this.hidden;
            this.fragment.mFragmentManager = host.fragmentManager;
            if (FragmentManagerImpl.DEBUG) {
                Log.v("FragmentManager", "Instantiated fragment " + this.fragment);
            }
        }
        // These two run on every call, including when the fragment already existed.
        this.fragment.mChildNonConfig = childNonConfig;
        this.fragment.mViewModelStore = viewModelStore;
        return this.fragment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // i carries detached as 1 or 0, the same encoding used for the other booleans.
        int i = 1;
        dest.writeString(this.className);
        dest.writeInt(this.index);
        dest.writeInt(this.fromLayout ? 1 : 0);
        dest.writeInt(this.fragmentId);
        dest.writeInt(this.containerId);
        dest.writeString(this.tag);
        dest.writeInt(this.retainInstance ? 1 : 0);
        if (!this.detached) {
            i = 0;
        }
        dest.writeInt(i);
        // Either bundle may be null. writeBundle and readBundle carry null through as null.
        dest.writeBundle(this.arguments);
        dest.writeInt(this.hidden ? 1 : 0);
        dest.writeBundle(this.savedFragmentState);
    }
}
