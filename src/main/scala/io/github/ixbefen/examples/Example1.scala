/*
 * Builds five named Spark steps (two identical three-row tables, two SQL queries over them and a
 * thousand-row random table), runs them through a DataProcessingApp with a configuration, and
 * prints the result kept under "big".
 */
package io.github.ixbefen.examples

import io.github.ixbefen.{ DataProcessingApp, DataProcessingConf, Step }

/**
  * Example 1
  */

object Example1 {
  def main(args: Array[String]) {

    val step1 = Step(
      "table1",
      spark => {
        import spark.implicits._
        Seq(
          (8, "bat"),
          (64, "mouse"),
          (-27, "horse"))
          .toDF("number", "word")
      })

    val step2 = Step(
      "table2",
      spark => {
        import spark.implicits._
        Seq(
          (8, "bat"),
          (64, "mouse"),
          (-27, "horse"))
          .toDF("number", "word")
      })

    val step3 = Step(
      "table3",
      spark => {
        // The query resolves table1 and table2 by name; since both hold the same numbers, each
        // left-joined row matches, so n2 equals number, for example 8 gives n2 8.
        spark.sql("""

        select
          t1.number,
          t1.word,
          t2.number as n2
        from
          table1 t1
        left join
          table2 t2
        on t1.number == t2.number
      """)
      })

    val step4 = Step(
      "table4",
      spark => {
        spark.sql("""

        select
          t1.number,
          t1.word
        from
          table1 t1
      """)
      })

    val stepBig = Step(
      "big",
      spark => {
        import spark.implicits._
        import org.apache.spark.sql.functions._
        val N = 1000
        // Spark division yields a double, so b1 adds id/N (id 500 gives 0.5) to rand() in [0, 1),
        // keeping b1 in [0, 2).
        spark.sqlContext.range(0, N).select($"id",
          (rand()
            + $"id" / N).alias("b1"),
          rand().alias("b2"),
          rand().alias("b3"))
      })

    val conf = DataProcessingConf()
      .setHivePrefix("default.example1_")
      .setTargets("yyy")

    val app = DataProcessingApp("Example 1", conf, Seq(step1, step2, step3, step4,
      stepBig
      ))
    val state = app.run()

    // The returned state is looked up by step name.
    state("big").show()

  }
}
