/*
 * Carries the required long argument "shiftId" to and from a Bundle. It also gives value equality,
 * a hash and a text form for that argument. Builder creates a new argument set or copies an
 * existing one, and the id can then be changed before build. fromBundle throws
 * IllegalArgumentException when the key is absent. Because the id is a primitive long, no null
 * check is needed for it.
 */
package com.zenrevex.easyshift.shift.details;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class ShiftDetailsActivityArgs {
  private final HashMap arguments = new HashMap();

  private ShiftDetailsActivityArgs() {
  }

  @SuppressWarnings("unchecked")
  private ShiftDetailsActivityArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ShiftDetailsActivityArgs fromBundle(@NonNull Bundle bundle) {
    ShiftDetailsActivityArgs __result = new ShiftDetailsActivityArgs();
    bundle.setClassLoader(ShiftDetailsActivityArgs.class.getClassLoader());
    if (bundle.containsKey("shiftId")) {
      long shiftId;
      shiftId = bundle.getLong("shiftId");
      // The long is boxed to a Long in the raw map. getShiftId unboxes it again.
      __result.arguments.put("shiftId", shiftId);
    }
    else {
      throw new IllegalArgumentException("Required argument \"shiftId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getShiftId() {
    return (long) arguments.get("shiftId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("shiftId")) {
      long shiftId = (long) arguments.get("shiftId");
      __result.putLong("shiftId", shiftId);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ShiftDetailsActivityArgs that = (ShiftDetailsActivityArgs) object;
    // Two instances are equal when both have the key or both lack it, and their ids match.
    if (arguments.containsKey("shiftId") != that.arguments.containsKey("shiftId")) {
      return false;
    }
    if (getShiftId() != that.getShiftId()) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    // The high and low 32 bits are folded together as Long.hashCode does. For id 5, the result is
    // 31 × 1 + 5, which is 36.
    result = 31 * result + (int)(getShiftId() ^ (getShiftId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "ShiftDetailsActivityArgs{"
        + "shiftId=" + getShiftId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(ShiftDetailsActivityArgs original) {
      // The original's map is copied, so later calls to setShiftId leave the original unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder(long shiftId) {
      this.arguments.put("shiftId", shiftId);
    }

    @NonNull
    public ShiftDetailsActivityArgs build() {
      // The map is copied again, so changing the builder after build does not affect the instances
      // it has built.
      ShiftDetailsActivityArgs result = new ShiftDetailsActivityArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setShiftId(long shiftId) {
      // Replaces any earlier id. The method returns the builder so that calls can be chained.
      this.arguments.put("shiftId", shiftId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public long getShiftId() {
      return (long) arguments.get("shiftId");
    }
  }
}
