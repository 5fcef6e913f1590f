/*
 * Finds a pattern in a line of text while tolerating OCR-style slips: spaces on either side are
 * ignored, and a single substituted, added or missing character costs one error each. matchText
 * anchors on each occurrence of the pattern's first character, then of its second, and walks both
 * strings together. It returns the first placement whose share of errors stays below 0.3, as a
 * MatchedValue with bounds, counts and the covered text, or else null. main runs the matcher on
 * sample sentences and prints the positions found.
 */
package com.peltanor.ocr.docparser;

public class TextFinder {
    public TextFinder() {
    }

    public MatchedValue matchText( String stringToFind, String stringToSearchIn, int lineToStartIn ) {
        MatchedValue matchedPosition = null;
        // Look for the first character in the text
        for (int i = 0; i < 2; i++ ) {
            // Anchoring on the second character lets a match survive a misread first letter;
            // charAt(1) is read, so the pattern needs at least two characters. The third argument
            // is the column of stringToSearchIn where the search begins.
            char c = stringToFind.charAt( i );
            int position = stringToSearchIn.indexOf( c, lineToStartIn );

            while (position >= 0) {
                // When anchored on the second character, the walk starts at pattern index 1, so
                // the first pattern character is never compared.
                int startPatternCharacter = i;
                boolean matches = true;
                int lastPatternCharacter = stringToFind.length();
                int lastTextCharacter = stringToSearchIn.length();
                int patternMatches = 0;
                // errors counts substitutions, added, missing and trailing mismatches;
                // patternMatches counts equal characters plus one for each lookahead hit in the
                // add and miss cases.
                int errors = 0;

                int startingTextCharacter = position;

                int patternCharacter = startPatternCharacter;
                int textCharacter = startingTextCharacter;

                while (patternCharacter < lastPatternCharacter && textCharacter < lastTextCharacter) {

                    char cString = stringToFind.charAt( patternCharacter );
                    char cStringToSearch = stringToSearchIn.charAt( textCharacter );

                    // Two spaces are equal, so they count as a match.
                    if (cString == cStringToSearch ) {
                        // Characters match
                        patternMatches++;
                        patternCharacter++;
                        textCharacter++;
                    }
                    else if (cString == ' ' || cStringToSearch == ' ') {
                        // A space on one side only is skipped without counting, so "LONDO N" walks
                        // like "LONDON".
                        if (cString == ' ') patternCharacter++;
                        if (cStringToSearch == ' ') textCharacter++;
                    }
                    // Check what is the next best option. One substitution or one character added or deleted
                    else if ( !(patternCharacter < lastPatternCharacter - 1 &&
                        textCharacter < lastTextCharacter - 1) ) {
                            // Count as pure error
                            // This covers cases when a character is added to text in the last character
                            errors++;
                            // At the last character of either string no lookahead is possible. If
                            // the text runs out first, the pattern is left unconsumed and the
                            // placement is rejected below.
                            patternCharacter++;
                            textCharacter++;
                    }
                    else {
                        // Let's look ahead in both strings
                        // Check if the next character matches
                        if (stringToFind.charAt(patternCharacter + 1) ==
                            stringToSearchIn.charAt(textCharacter + 1)) {
                            // One character is substituted in the text
                            errors++;
                            // The characters after this one agree, so this pair is taken as one
                            // misread character.
                            patternCharacter++;
                            textCharacter++;
                        }
                        else if (textCharacter < lastTextCharacter - 2 &&
                            stringToFind.charAt(patternCharacter + 1) ==
                            stringToSearchIn.charAt(textCharacter + 2)) {
                            // One character was added to the text
                            errors++;
                            // E.g. "LONDON" against "LOXNDON": after L and O, N meets X; text two
                            // ahead is D, equal to the next pattern character, so N,D are consumed
                            // against X,N,D with one error and one match, and O,N then match for 5
                            // matches and 1 error.
                            patternMatches++;
                            patternCharacter += 2;
                            textCharacter += 3;
                        }
                        else if (patternCharacter < lastPatternCharacter -2 &&
                            stringToFind.charAt(patternCharacter + 2) ==
                            stringToSearchIn.charAt(textCharacter + 1)) {
                            // One character is missing in the text
                            errors++;
                            // Mirror of the added case: pattern characters p, p+1 and p+2 are
                            // consumed against text t and t+1, taking p+2 to match t+1.
                            patternMatches++;
                            patternCharacter += 3;
                            textCharacter += 2;
                        }
                        else {
                            // No option fits, no match at this position
                            matches = false;
                            // This anchor is dropped and the search moves on to the next
                            // occurrence of the anchor character.
                            break;
                        }
                    }
                }

                // The whole pattern must have been consumed
                if (patternCharacter < lastPatternCharacter) {
                    // A placement that reached the end of the text before the whole pattern is not
                    // a match.
                    matches = false;
                }

                // E.g. "LONDON" in "I AM IN L0ND0N NOW": anchored on L at 8, each 0 is a
                // substitution, giving 4 matches and 2 errors, 2/6 ≈ 0.33, so it is rejected and
                // no other anchor succeeds. With no counted characters the ratio is NaN and the
                // test fails.
                if (matches &&
                    ( (double)errors / ( (double) (patternMatches + errors) )) < 0.3) {
                    // We have a minimum match
                    matchedPosition = new MatchedValue();
                    // Expand start and end to take into account extra characters, not before the text
                    matchedPosition.setStart(Math.max(0, position - startPatternCharacter));
                    matchedPosition.setEnd(textCharacter - 1);
                    matchedPosition.setFailures( errors );
                    matchedPosition.setMatches( patternMatches );
                    matchedPosition.setValue( stringToSearchIn.substring(matchedPosition.getStart(),
                                                                         matchedPosition.getEnd() + 1));
                    return matchedPosition;
                }

                // Move to next position
                position = stringToSearchIn.indexOf( c, position + 1 );
            }
        }
        // Neither anchor character led to an accepted placement.
        return null;
    }

    /**
     * Searches stringToSearchIn from its first column.
     */
    public MatchedValue matchText( String stringToFind, String stringToSearchIn ) {
        return matchText(stringToFind, stringToSearchIn, 0);
    }

    /**
     * Each sample prints the matched bounds or "not found"; the second sample has no else branch,
     * so a miss there prints nothing.
     */
    public static void main(String[] args) {
        TextFinder textFind = new TextFinder();
        TextValue value;
        value = textFind.matchText("LONDO N", "I AM IN FON DO N NOW");

        if (value != null) {
            System.out.println("Found pos " + value.getStart() + " to " + value.getEnd());
        }
        else {
            System.out.println("not found");
        }

        value = textFind.matchText("LONDON", "I AM IN LONDON NOW");

        if (value != null) {
            System.out.println("Found pos " + value.getStart() + " to " + value.getEnd());
        }

        value = textFind.matchText("LONDONER", "I AM A L0ND0NER NOW");

        if (value != null) {
            System.out.println("Found pos " + value.getStart() + " to " + value.getEnd());
        }
        else {
            System.out.println("not found");
        }

        value = textFind.matchText("LONDONER", "I AM A L0NDONER");
        if (value != null) {
            System.out.println("Found pos " + value.getStart() + " to " + value.getEnd());
        }
        else {
            System.out.println("not found");
        }

        value = textFind.matchText("LONDON", "I AM IN L0ND0N NOW");

        if (value != null) {
            System.out.println("Found pos " + value.getStart() + " to " + value.getEnd());
        }
        else {
            System.out.println("not found");
        }

        value = textFind.matchText("LONDON", "I AM IN L0MDON NOW");

        if (value != null) {
            System.out.println("Found pos " + value.getStart() + " to " + value.getEnd());
        }
        else {
            System.out.println("not found");
        }

        value = textFind.matchText("LONDON", "I AM IN LONC ON NOW");

        if (value != null) {
            System.out.println("Found pos " + value.getStart() + " to " + value.getEnd());
        }
        else {
            System.out.println("not found");
        }

        value = textFind.matchText("LONDON", "I AM IN LOMON NOW");

        if (value != null) {
            System.out.println("Found pos " + value.getStart() + " to " + value.getEnd());
        }
        else {
            System.out.println("not found");
        }

    }
}
