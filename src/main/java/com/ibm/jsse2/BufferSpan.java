/*
 * Wraps one target buffer and a slice of a buffer array, and snapshots every position and limit at
 * construction. fillTarget copies bytes from the slice into the target, and fillFrom copies a
 * source buffer into the slice. Both work by narrowing limits, so callers restore them with
 * restoreLimits afterwards. getBytesWritten and getConsumed measure progress against the snapshot,
 * and restorePositions rolls that progress back.
 */
package com.ibm.jsse2;

import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;

class BufferSpan {
   ByteBuffer target;
   ByteBuffer[] buffers;
   private int offset;
   private int length;
   /**
    * Target position and limit at construction, the baseline for getBytesWritten and both restore
    * methods.
    */
   private int savedPosition;
   private int savedLimit;
   /**
    * Sized to the whole array and indexed by absolute array index, so only the entries offset
    * through offset+length-1 are filled.
    */
   private int[] savedPositions;
   private int[] savedLimits;
   /**
    * Sum of the slice's remaining bytes, taken once in init; later fills do not update it.
    */
   private int totalRemaining = 0;
   /**
    * True when built by the buffers-first constructor, which rejects a read-only target; false
    * rejects any read-only buffer in the slice.
    */
   private boolean readOnly;
   private static String[] strings;

   BufferSpan(ByteBuffer[] buffers, int offset, int length, ByteBuffer target) {
      this.readOnly = true;
      this.init(target, buffers, offset, length);
   }

   BufferSpan(ByteBuffer target, ByteBuffer[] buffers, int offset, int length) {
      this.readOnly = false;
      this.init(target, buffers, offset, length);
   }

   private void init(ByteBuffer target, ByteBuffer[] buffers, int offset, int length) {
      if (target != null && buffers != null) {
         // Written as offset <= buffers.length - length so offset+length cannot overflow; with 4
         // buffers, offset 2 and length 3 fails because 2 > 1.
         if (offset >= 0 && length >= 0 && offset <= buffers.length - length) {
            if (this.readOnly && target.isReadOnly()) {
               throw new ReadOnlyBufferException();
            } else {
               this.savedPosition = target.position();
               this.savedLimit = target.limit();
               this.savedPositions = new int[buffers.length];
               this.savedLimits = new int[buffers.length];

               // Only slice entries are checked, so nulls outside offset..offset+length are
               // allowed.
               for(int index = offset; index < offset + length; ++index) {
                  if (buffers[index] == null) {
                     throw new IllegalArgumentException(strings[0] + index + strings[2]);
                  }

                  if (!this.readOnly && buffers[index].isReadOnly()) {
                     throw new ReadOnlyBufferException();
                  }

                  this.totalRemaining += buffers[index].remaining();
                  this.savedPositions[index] = buffers[index].position();
                  this.savedLimits[index] = buffers[index].limit();
               }

               this.target = target;
               this.buffers = buffers;
               this.offset = offset;
               this.length = length;
            }
         } else {
            throw new IndexOutOfBoundsException();
         }
      } else {
         throw new IllegalArgumentException(strings[1]);
      }
   }

   void fillTarget(int count) {
      for(int index = this.offset; index < this.offset + this.length && count > 0; ++index) {
         int chunk = Math.min(this.buffers[index].remaining(), count);
         // Narrows the limit so put copies exactly chunk bytes; with count 10 and remaining 4 then
         // 8, the first buffer gives 4 and the second is cut to 6.
         this.buffers[index].limit(this.buffers[index].position() + chunk);
         this.target.put(this.buffers[index]);
         count -= chunk;
      }

   }

   void fillFrom(ByteBuffer source) {
      int remaining = source.remaining();
      int index = this.offset;

      while(index < this.offset + this.length && remaining > 0) {
         int chunk = Math.min(this.buffers[index].remaining(), remaining);
         // The source limit is left at the end of each chunk, so bytes past what the slice can
         // hold fall outside the source's limit.
         source.limit(source.position() + chunk);
         this.buffers[index].put(source);
         remaining -= chunk;
         ++index;
      }

      assert source.remaining() == 0;
   }

   int getRemaining() {
      return this.totalRemaining;
   }

   int getBytesWritten() {
      // Counts only forward movement of the target since construction.
      return this.target.position() - this.savedPosition;
   }

   int getConsumed() {
      int consumed = 0;

      for(int index = this.offset; index < this.offset + this.length; ++index) {
         // Per-buffer advance since construction, summed over the slice.
         consumed += this.buffers[index].position() - this.savedPositions[index];
      }

      return consumed;
   }

   /**
    * Puts back only positions; limits changed by fillTarget or fillFrom need restoreLimits.
    */
   void restorePositions() {
      this.target.position(this.savedPosition);

      for(int index = this.offset; index < this.offset + this.length; ++index) {
         this.buffers[index].position(this.savedPositions[index]);
      }

   }

   void restoreLimits() {
      this.target.limit(this.savedLimit);

      for(int index = this.offset; index < this.offset + this.length; ++index) {
         this.buffers[index].limit(this.savedLimits[index]);
      }

   }

   // Decodes an obfuscated string constant.
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int index = 0;

      while (index < length) {
         int key;
         switch (index % 5) {
            case 0:
               key = 48;
               break;
            case 1:
               key = 69;
               break;
            case 2:
               key = 125;
               break;
            case 3:
               key = 60;
               break;
            default:
               key = 122;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
         ++index;
      }

      return new String(chars).intern();
   }

   static {
      // Message texts used by init's argument exceptions, built once at class load.
      String[] decoded = new String[3];
      decoded[0] = decode("");
      decoded[1] = decode("");
      decoded[2] = decode("");
      strings = decoded;
   }
}
