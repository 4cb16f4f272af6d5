/*
 * Button entry of a remote, mapped by Gson from keyId, state and name and also passed through
 * Parcels. Two entries are equal when both keyId and name match, and state is ignored. A button
 * therefore keeps its identity in hash sets and maps when only its state changes.
 */
package cn.ixredor.jsb.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RemoteInfoArgButtonListAck implements Parcelable {

    @Override
    public boolean equals(Object o) {
        RemoteInfoArgButtonListAck compareNode = (RemoteInfoArgButtonListAck) o;
        // The key id is compared first as the cheap int test, and the name check runs only when
        // the ids match.
        if (this.keyId != compareNode.keyId) {
            return false;
        }
        if (!this.name.equals(compareNode.name))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines keyId and name the same way equals does and leaves out state; for example,
        // keyId 2 with a null name gives 31*2+0 = 62.
        return 31 * this.keyId + (this.name != null ? this.name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "name: " + this.name + " ,keyId: " + this.keyId + " ,state: " + this.state;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SerializedName("keyId")
    public int keyId;

    @SerializedName("state")
    public int state;

    @SerializedName("name")
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes keyId, name and state in that order, and the Parcel constructor has to read them
        // in the same order.
        dest.writeInt(this.keyId);
        dest.writeString(this.name);
        dest.writeInt(this.state);
    }

    public RemoteInfoArgButtonListAck() {
    }

    public RemoteInfoArgButtonListAck(Parcel in) {
        this.keyId = in.readInt();
        this.name = in.readString();
        this.state = in.readInt();
    }

    public static final Creator<RemoteInfoArgButtonListAck> CREATOR = new Creator<RemoteInfoArgButtonListAck>() {
        @Override
        public RemoteInfoArgButtonListAck createFromParcel(Parcel source) {
            return new RemoteInfoArgButtonListAck(source);
        }

        @Override
        public RemoteInfoArgButtonListAck[] newArray(int size) {
            return new RemoteInfoArgButtonListAck[size];
        }
    };
}
