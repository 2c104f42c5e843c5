/*
 * Password transformation that shows every character of the field as an asterisk.
 * getTransformation wraps the source in MaskedCharSequence, which keeps the original length but
 * returns '*' from charAt.
 */
package app.screen;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class MaskedPasswordTransformation
  extends PasswordTransformationMethod
{

  @Override
public CharSequence getTransformation(CharSequence source, View view)
  {
    return new MaskedCharSequence(source);
  }

  public class MaskedCharSequence
    implements CharSequence
  {
    public CharSequence text;

    public MaskedCharSequence(CharSequence text)
    {
      this.text = text;
    }

    @Override
    public int length()
    {
      return text.length();
    }

    @Override
    public CharSequence subSequence(int start, int end)
    {
      // subSequence returns the underlying unmasked text; only charAt masks.
      return text.subSequence(start, end);
    }

    @Override
    public char charAt(int index)
    {
      return '*';
    }
  }
}
