package obnotia.administration.editors;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class HtmlViewUtils
{
	static HTML.Tag blockTags2[];
	static float[] smallSpacing = { 2.0F };
	static float[] largeSpacing = { 7.0F };

	static public String trimSegment(String segment, int book_amp_pos, EditorDocument doc)
	{
		int nesting = tableNestingDepth(book_amp_pos, doc);
		if (nesting == 0)
			return segment;

		for (int i = 0; i < nesting; i++)
		{
			int nb_idx, na_idx;
			nb_idx = segment.indexOf(HtmlViewUtils.decodeString(""));
			if (nb_idx != -1 && segment.lastIndexOf(HtmlViewUtils.decodeString("")) != -1)
			{
				na_idx = segment.indexOf("", nb_idx) + 1;
				segment = segment.substring(na_idx, segment.lastIndexOf(HtmlViewUtils.decodeString("")));
			}
		}
		return segment;
	}

	static void applyInlineStyle(String rule, StyleSheet styleSheet, String sname)
	{
		try
		{
			rule = rule.toLowerCase();

			final String cssAttr[] = { decodeString(""), decodeString(""), decodeString(""), decodeString(""),
					decodeString(""), decodeString(""), decodeString("") };

			Style style = styleSheet.getStyle(sname);
			if (style == null)
			{
				style = styleSheet.addStyle(sname, null);
			}

			StringTokenizer attrs = new StringTokenizer(rule, "");
			while (attrs.hasMoreTokens())
			{
				StringTokenizer avpair = new StringTokenizer(attrs.nextToken(), "");
				if (avpair.countTokens() < 2) continue;

				String a = avpair.nextToken();
				String v = avpair.nextToken();
				for (int i = 0; i < cssAttr.length; i++)
				{
					a = a.trim();
					if (a.equals(cssAttr[i]))
					{
						style.addAttribute(a, v);
					}
				}
			}
		} catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	static public void loadRuleSets(String str, StyleSheet styleSheet)
	{
		boolean isBody = false;
		String sname = "";
		StringTokenizer st = new StringTokenizer(str, decodeString(""), true);
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			if (tok.equals(""))
			{
				isBody = true;
				continue;
			}
			if (tok.equals(""))
			{
				isBody = false;
				continue;
			}
			if (!isBody)
			{
				sname = tok.trim();
			} else
				if (isBody)
				{
					try
					{
						applyInlineStyle(tok, styleSheet, sname);
					} catch (Throwable t)
					{
						t.printStackTrace();
					}
				}
		}
	}

	static public void loadSelectorRules(String str, StyleSheet styleSheet)
	{
		boolean notSelector = false;
		boolean isBody = false;
		String sname = "";
		StringTokenizer st = new StringTokenizer(str, decodeString(""), true);
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			if (tok.equals(""))
			{
				isBody = true;
				continue;
			}
			if (tok.equals(""))
			{
				isBody = false;
				continue;
			}
			if (!isBody && tok.trim().startsWith(""))
			{
				notSelector = true;
				sname = tok.trim();
			} else if (!isBody)
				notSelector = false;

			if (isBody && notSelector)
			{
				StringBuffer sb = null;
				if (sname.equals(""))
				{
					try
					{
						sb = new StringBuffer(decodeString(""));
						sb.append(tok).append("");
						styleSheet.loadRules(new StringReader(sb.toString()), styleSheet.getBase());
					} catch (Throwable t)
					{
					}
				}
				else
					if (sname.startsWith(""))
					{
						String selector = sname.substring(1);
						try
						{
							sb = new StringBuffer(selector.toLowerCase());
							sb.append("");
							sb.append(tok).append("");
							styleSheet.loadRules(new StringReader(sb.toString()), styleSheet.getBase());
						} catch (Throwable t)
						{
						}
					}
			}
			if (isBody)
				notSelector = false;
		}
	}

	static public AttributeSet mergeTagStyle(MutableAttributeSet tagattr, MutableAttributeSet at, StyleSheet ds,
			HTML.Tag tag)
	{
		if (tag != null)
		{
			Style cs = ds.getStyle(tag.toString());
			if (cs != null)
			{
				for (Enumeration e = tagattr.getAttributeNames(); e.hasMoreElements();)
				{
					Object key = e.nextElement();
					if (!cs.isDefined(key))
						at.addAttribute(key, tagattr.getAttribute(key));
				}
			} else
			{
				at.addAttributes(tagattr);
			}
		}
		return at;
	}

	static public String trimSegmentRange(String segment, int start, int end, EditorDocument doc)
	{
		int nestingStart = divNestingDepth(start, doc);
		int nestingEnd = divNestingDepth(end, doc);
		int na_idx = 0;
		int nb_idx = 0;
		int nesting = 0;
		Element eStart = doc.elementAt(start);
		Element eEnd = doc.elementAt(end);
		nesting = Math.min(nestingStart, nestingEnd);
		if (nestingStart != nestingEnd && eStart != eEnd)
			nesting--;
		if (nesting <= 0)
			return segment;
		while (nesting-- > 0)
		{
			nb_idx = segment.indexOf(HtmlViewUtils.decodeString(""));
			if (nb_idx != -1 && (segment.lastIndexOf(HtmlViewUtils.decodeString("")) != -1)
					&& (nb_idx < segment.lastIndexOf(HtmlViewUtils.decodeString(""))))
			{
				na_idx = segment.indexOf("", nb_idx) + 1;
				segment = segment.substring(na_idx, segment.lastIndexOf(HtmlViewUtils.decodeString("")));
			}
		}
		return segment;
	}

	static ViewSpanAxis2 createColumnLayout(TableView ttable)
	{
		return new ViewSpanAxis2(ttable);
	}

	static BoxSpanAxis createRowLayout(TableView ttable)
	{
		return new BoxSpanAxis(ttable);
	}

	static void distributeSpace(SpanAxis axis, int aHeight)
	{
		int allocated_height = 0;
		int divideHeight = 0;
		long pref = 0;
		int count = axis.getCount();
		long[] fixedPrecentageWeight =
		{ 0, 0 };
		long[] flowPercentageWeight =
		{ 0, 0 };

		for (int i = 0; i < 2; i++)
		{
			flowPercentageWeight[i] = 0;
			fixedPrecentageWeight[i] = 0;
		}

		for (int i = 0; i < count; i++)
		{
			axis.setIndex(i);
			// adjoining margins collapse: only the part exceeding the previous trailing margin is added
			int previousMargin = divideHeight;
			axis.setOffset(Math.max(previousMargin, (int) axis.getLeadingMargin()));
			if (axis.getOffset() != 0)
			{
				axis.setOffset(axis.getOffset() - previousMargin);
				allocated_height += axis.getOffset();
			}

			long req = (long) axis.getPreferredSpan((float) aHeight);
			axis.setSpan((int) req);

			pref += req;
			fixedPrecentageWeight[axis.getWeightIndex()] += ((long) axis.getMaximumSpan((float) aHeight) - req);
			flowPercentageWeight[axis.getWeightIndex()] += (req - (long) axis.getMinimumSpan((float) aHeight));

			divideHeight = (int) axis.getTrailingMargin();
		}

		for (int i = 1; i < 2; i++)
		{
			fixedPrecentageWeight[i] += fixedPrecentageWeight[i - 1];
			flowPercentageWeight[i] += flowPercentageWeight[i - 1];
		}

		int remaining = aHeight - allocated_height;
		long error = remaining - pref;
		boolean isDistributable;
		long aggWeights[];
		if (error > 0)
		{
			isDistributable = false;
			aggWeights = fixedPrecentageWeight;
		} else
		{
			isDistributable = true;
			aggWeights = flowPercentageWeight;
		}

		error = Math.abs(error);

		int firstNonZeroWeight = 0;
		while (firstNonZeroWeight <= 1 && aggWeights[firstNonZeroWeight] < error)
		{
			firstNonZeroWeight++;
		}

		float adjustmentDivider = 0.0F;
		if ((firstNonZeroWeight <= 1))
		{
			long adjustmentDividend = (error - ((firstNonZeroWeight > 0) ? aggWeights[firstNonZeroWeight - 1] : 0));
			if (adjustmentDividend != 0)
			{
				adjustmentDivider = (float) adjustmentDividend / (aggWeights[firstNonZeroWeight] - (firstNonZeroWeight > 0 ? aggWeights[firstNonZeroWeight - 1]
						: 0));
			}

		}

		int accumulatedAdjustment = 0;
		for (int i = 0; i < count; i++)
		{
			axis.setIndex(i);
			int adj = accumulatedAdjustment;
			axis.setOffset(axis.getOffset() + adj);
			int woff = axis.getWeightIndex();
			int adjustment = 0;
			if (woff < firstNonZeroWeight)
			{
				double redistributionVariable;
				if (isDistributable)
				{
					redistributionVariable = Math.ceil(axis.getMinimumSpan((float) aHeight));
				} else
				{
					redistributionVariable = Math.floor(axis.getMaximumSpan((float) aHeight));
				}
				adjustment = (int) redistributionVariable;
				axis.setSpan(adjustment);
			}
			if (woff == firstNonZeroWeight)
			{
				int factor = isDistributable ? -1 : 1;

				adjustment = (factor * (int) Math.floor(adjustmentDivider
						* ((factor == 1) ? ((int) axis.getMaximumSpan((float) aHeight) - axis.getSpan())
								: (axis.getSpan() - (int) axis.getMinimumSpan((float) aHeight)))));

				axis.setSpan(axis.getSpan() + adjustment);
			}

			adjustment = (int) Math.min((long) adj + axis.getSpan(), Integer.MAX_VALUE);
			accumulatedAdjustment = adjustment;

		}
	}

	static SizeRequirements computeSizeRequirements(SpanAxis axis, SizeRequirements r)
	{
		long minSumWidth = 0;
		long prefSumWidth = 0;
		long maxSumWidth = 0;
		int prefDivideHeight = 0;
		int prefGap = 0;
		int count = axis.getCount();
		for (int i = 0; i < count; i++)
		{
			axis.setIndex(i);
			int ans = Math.max(prefDivideHeight, (int) axis.getLeadingMargin());
			if (ans != 0)
			{
				prefGap += ans - prefDivideHeight;
			}

			prefSumWidth += (int) axis.getPreferredSpan(0.0F);
			minSumWidth = (long) (minSumWidth + axis.getMinimumSpan(0.0F));
			maxSumWidth = (long) (maxSumWidth + axis.getMaximumSpan(0.0F));
			prefDivideHeight = (int) axis.getTrailingMargin();
		}

		minSumWidth -= prefGap;
		prefSumWidth -= prefGap;
		maxSumWidth -= prefGap;

		if (r == null)
		{
			r = new SizeRequirements();
		}

		r.minimum = (minSumWidth > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) minSumWidth;
		r.preferred = (prefSumWidth > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) prefSumWidth;
		r.maximum = (maxSumWidth > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) maxSumWidth;

		return r;

	}

	static
	{
		blockTags2 = new HTML.Tag[] { HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5,
				HTML.Tag.H6, HTML.Tag.IMPLIED, HTML.Tag.DT };
	}

	private static String decodeString(String values)
	{
		char[] string = values.toCharArray();

		int i = 0;
		do
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 10;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 64;
					break;
			}
			string[i] = (char) (string[i] ^ key);
			i++;
		} while (i < string.length);

		return new String(string);
	}

}
