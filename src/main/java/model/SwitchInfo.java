/*
 * Serializable holder of single-letter string flags and a login token.
 */
package model;

import java.io.Serializable;

/**
 * Switch flags kept by FileCache in x7SwitchCacheInfo.txt, plus the cached login token.
 */
public class SwitchInfo implements Serializable {
    /**
     * A fixed id keeps stored copies readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    public String a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u;
    public String loginToken;
}
