/*
 * Byte string over a range of a shared array, where logical index i reads bytes[offset + i]. The
 * range is checked once at construction, so later reads index the array directly.
 */
package unnamed;

public final class SlicedByteString extends BaseByteString {
   public final int offset;
   public final int length;

   public SlicedByteString(byte[] bytes, int offset, int length) {
      super(bytes);
      // Checks the end against the array length; offset 2 and length 3 on a 10-byte array pass
      // checkRange(2, 5, 10).
      Element.checkRange(offset, offset + length, bytes.length);
      this.offset = offset;
      this.length = length;
   }

   @Override
   public final byte byteAt(int index) {
      Element.checkIndex(index, this.length);
      return this.bytes[this.offset + index];
   }

   @Override
   public final byte byteAtUnchecked(int index) {
      // Skips checkIndex, so callers must keep index within 0 to length - 1 or it reads bytes
      // outside the slice.
      return this.bytes[this.offset + index];
   }

   @Override
   public final int size() {
      return this.length;
   }

   @Override
   public final int getOffset() {
      return this.offset;
   }

   @Override
   public final void copyRange(byte[] target, int sourceOffset, int targetOffset, int length) {
      // Shifts sourceOffset by the slice start; for offset 4 and sourceOffset 1, copying begins at
      // bytes[5].
      System.arraycopy(this.bytes, this.offset + sourceOffset, target, targetOffset, length);
   }
}
