/*
 * Carries a view's parent saved state plus a map of named Bundles through a Parcel. writeToParcel
 * writes the parent state, the entry count, all keys as a string array and then all Bundles as a
 * typed array, in matching index order. The Parcel constructor reads them back in exactly that
 * order and pairs keys[i] with states[i], so the two methods must change together.
 */
package state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * ExtendableSavedState在父级保存状态之外，按键额外保存多个Bundle状态。
 */
public class ExtendableSavedState extends AbsSavedState {
	/**
	 * The ClassLoader variant hands its loader to AbsSavedState so the parent state can be
	 * unparcelled; the plain variant passes null.
	 */
	public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
		@Override
		public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
			return new ExtendableSavedState(source, loader);
		}

		@Override
		public ExtendableSavedState createFromParcel(Parcel source) {
			return new ExtendableSavedState(source, null);
		}

		@Override
		public ExtendableSavedState[] newArray(int size) {
			return new ExtendableSavedState[size];
		}
	};

	public final SimpleArrayMap<String, Bundle> states;

	public ExtendableSavedState(Parcelable superState) {
		super(superState);
		this.states = new SimpleArrayMap<>();
	}

	/**
	 * An empty map was written with a count of 0 and comes back here as an empty map.
	 */
	public ExtendableSavedState(Parcel source, ClassLoader loader) {
		super(source, loader);
		final int size = source.readInt();

		String[] keys = new String[size];
		source.readStringArray(keys);

		Bundle[] states = new Bundle[size];
		source.readTypedArray(states, Bundle.CREATOR);

		this.states = new SimpleArrayMap<>(size);

		for (int i = 0; i < size; i++) {
			this.states.put(keys[i], states[i]);
		}
	}

	@Override
	public String toString() {
		return "ExtendableSavedState{" +
				Integer.toHexString(System.identityHashCode(this)) +
				" states=" + states + "}";
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		final int size = states.size();
		out.writeInt(size);

		String[] keys = new String[size];
		Bundle[] states = new Bundle[size];

		// Using keyAt and valueAt with the same index keeps each key paired with its Bundle for
		// the reader.
		for (int i = 0; i < size; i++) {
			keys[i] = this.states.keyAt(i);
			states[i] = this.states.valueAt(i);
		}

		out.writeStringArray(keys);
		out.writeTypedArray(states, 0);
	}
}
