/*
 * Captures a BaseFragment's identity fields, arguments and saved bundle so they can cross a Parcel
 * and later be applied to a new instance of the same class. One constructor copies the fields from
 * a live fragment. writeToParcel and the Parcel constructor carry them in one fixed order.
 * instantiate loads the class through the activity's class loader, builds it with its no-argument
 * constructor and writes the fields back. The nested ContainerManagerState packs an array of these
 * snapshots into one Parcelable.
 */
package com.obvadex.renren.android.ui.base.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obvadex.renren.android.ui.base.BaseActivity;

/**
 * Parcelable snapshot of a {@link BaseFragment}, used to recreate the fragment from its class name.
 */
public class FragmentState implements Parcelable {

    /**
     * Fully qualified class name, resolved again in instantiate.
     */
    final String mClassName;

    /**
     * When false, instantiate builds nothing and returns null unless an instance is already
     * cached.
     */
    private boolean instanceFromClassName = true;
    private int requestCode = -1;
    private long key;
    private String tag;
    private int id = 0;
    private int parentId = 0;

    final Bundle arguments;
    Bundle savedBasicState;

    /**
     * Cached result of instantiate; once set, later calls return it without copying the fields
     * again.
     */
    BaseFragment mInstance;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field. Both bundles use this class's class loader so that
     * Parcelables inside them can be resolved.
     */
    public FragmentState(Parcel in) {
        mClassName = in.readString();
        instanceFromClassName = in.readInt() == 1 ? true : false;
        requestCode = in.readInt();
        key = in.readLong();
        tag = in.readString();
        id = in.readInt();
        parentId = in.readInt();
        arguments = in.readBundle(getClass().getClassLoader());
        savedBasicState = in.readBundle(getClass().getClassLoader());
        Log.d("savedInstanceState", "" + this.getClass().getClassLoader());

    }

    /**
     * Copies the fragment's identity fields and its arguments reference and keeps its rootId as
     * parentId. savedBasicState is not filled by this constructor.
     */
    public FragmentState(BaseFragment f) {
        mClassName = f.getClass().getName();
        instanceFromClassName = f.instanceFromClassName;
        requestCode = f.requestCode;
        key = f.key;
        tag = f.tag;
        id = f.id;
        parentId = f.rootId;
        arguments = f.args;
    }

    public BaseFragment instantiate(BaseActivity mActivity) {
        if(mInstance != null){
            return mInstance;
        }
        try {
            // The class is loaded even when no instance will be built, so an unknown class name
            // throws in either case.
            Class<?> fragmentClass = mActivity.getClassLoader().loadClass(mClassName);

            if (instanceFromClassName && mInstance == null) {
                // newInstance needs a public no-argument constructor; its failures are turned into
                // the RuntimeExceptions below.
                mInstance = (BaseFragment) fragmentClass.newInstance();
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Unable to instantiate fragment " + mClassName
                    + ": make sure class name exists, is public, and has an"
                    + " empty constructor that is public");
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to instantiate fragment " + mClassName
                    + ": make sure class name exists, is public, and has an"
                    + " empty constructor that is public");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to instantiate fragment " + mClassName
                    + ": make sure class name exists, is public, and has an"
                    + " empty constructor that is public");
        }

        // Restores the snapshot onto the fragment, mapping parentId back to rootId and
        // savedBasicState to savedFragmentState.
        if (mInstance != null) {
            mInstance.savedFragmentState = savedBasicState;

            mInstance.instanceFromClassName = instanceFromClassName;
            mInstance.requestCode = requestCode;
            mInstance.key = key;
            mInstance.tag = tag;
            mInstance.id = id;
            mInstance.rootId = parentId;
            mInstance.args = arguments;
        }

        return mInstance;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mClassName);
        dest.writeInt(instanceFromClassName ? 1 : 0);
        dest.writeInt(requestCode);
        dest.writeLong(key);
        dest.writeString(tag);
        dest.writeInt(id);
        dest.writeInt(parentId);
        dest.writeBundle(arguments);
        dest.writeBundle(savedBasicState);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild snapshots from a Parcel.
     */
    public static final Parcelable.Creator<FragmentState> CREATOR
            = new Parcelable.Creator<FragmentState>() {
        public FragmentState createFromParcel(Parcel in) {
            return new FragmentState(in);
        }

        public FragmentState[] newArray(int size) {
            return new FragmentState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable holder for the saved states of the containers.
     */
    public static class ContainerManagerState implements Parcelable {

        /**
         * Left null by the no-argument constructor; writeTypedArray and createTypedArray carry a
         * null array through as null.
         */
        FragmentState[] containerStates;

        public ContainerManagerState() {
        }

        public ContainerManagerState(Parcel in) {
            containerStates = in.createTypedArray(FragmentState.CREATOR);
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedArray(containerStates, flags);
        }

        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ContainerManagerState> CREATOR
                = new Parcelable.Creator<ContainerManagerState>() {
            public ContainerManagerState createFromParcel(Parcel p) {
                return new ContainerManagerState(p);
            }

            public ContainerManagerState[] newArray(int size) {
                return new ContainerManagerState[size];
            }
        };
    }
}
