/* Stand-in: the web player core that this file would hold is not part of this source. */
